/*
 * Runs the Widget10Days app widget through Run.run scripts and checks the chart bitmap it puts
 * into its ImageView, read back through Robolectric shadows as a corner pixel and the y
 * coordinates of every drawn path. Several checks set or read the widget's static fields
 * (cityName, displayState, errorState, settings, weatherData), which keep their values across runs
 * inside one test. Temperatures are checked as ratios of depth below the plot top, so the checks
 * hold whatever the chart height.
 */
package com.ixnedex.trueweather3dwinter.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixnedex.trueweather3dwinter.R;
import com.ixnedex.trueweather3dwinter.host.Run;
import com.ixnedex.trueweather3dwinter.metno.ForecastPoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The widget on src/test/resources/widget-data.csv: Testby (61,9) goes from -6 °C to 12 °C (hour 24)
 * and back every 3 h, with snow at hours 3, 6 and 45 (below 0.8 °C) and rain at 9 (0.8 °C) to 33;
 * Regnby (40,-3) stays at 25 °C.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private static final String DATA = "src/test/resources/widget-data.csv";
	private final Application app = RuntimeEnvironment.getApplication();

	private static void has(String out, String... lines) {
		for (String line : lines) {
			assertTrue(line + " in\n" + out, out.contains(line));
		}
	}

	/**
	 * Of all placed instances the highest id is used, and 0 is used if none is placed.
	 */
	private View widget() {
		AppWidgetManager m = AppWidgetManager.getInstance(app);
		int id = 0;
		for (int i : m.getAppWidgetIds(new ComponentName(app, Widget10Days.class))) {
			id = Math.max(id, i);
		}
		return shadowOf(m).getViewFor(id);
	}

	private Bitmap chart() {
		return ((BitmapDrawable) ((ImageView) widget().findViewById(R.id.imageView)).getDrawable()).getBitmap();
	}

	/** The y of each point of each drawn series path, in drawing order. */
	private static List<float[]> paths(Bitmap b) {
		List<float[]> paths = new ArrayList<float[]>();
		for (String line : shadowOf(b).getDescription().split("\n")) {
			if (line.startsWith("Path")) {
				// Group 1 is the text between the first and second commas of each Point, which is
				// the y value.
				Matcher m = Pattern.compile("Point\\([^,]+,([^,]+),").matcher(line);
				List<Float> ys = new ArrayList<Float>();
				while (m.find()) {
					ys.add(Float.parseFloat(m.group(1)));
				}
				float[] y = new float[ys.size()];
				for (int i = 0; i < y.length; i++) {
					y[i] = ys.get(i);
				}
				paths.add(y);
			}
		}
		return paths;
	}

	/** Below the plot's top (16 px under the title) the line sits at a depth in proportion to axisMax - t. */
	private static void assertTemperatures(float[] line, float axisMax, float t0, float t8) {
		// line[8] is hour 24, since points are 3 h apart. For example, axisMax 20 with -6 and 12
		// °C gives (20 - 12) / (20 + 6) ≈ 0.31, so hour 24 must lie about 0.31 as deep as hour 0.
		assertEquals((axisMax - t8) / (axisMax - t0), (line[8] - 16) / (line[0] - 16), 0.01);
	}

	@Test
	public void placedWidgetChartsTheForecastOfItsPosition() throws Exception {
		has(Run.run("widget", "--data", DATA, "--at", "61,9", "--pref", "widget_is_wind=true", "--pref", "widget_is_humidity=true", "wait", "1"),
				"imageView: image 330x165, taps open settings");
		assertEquals("Testby", Widget10Days.cityName);
		Bitmap b = chart();
		// The corner pixel reads back the background fill of the default settings.
		assertEquals(0xB3000000, b.getPixel(0, 0));
		// cloudiness, precipitation and snow (area and outline each), humidity, wind, temperature
		List<float[]> p = paths(b);
		assertEquals(9, p.size());
		assertTemperatures(p.get(8), 20, -6, 12);
		// Following the order listed in the comment above, index 3 is the precipitation outline
		// and index 5 is the snow outline.
		float[] rain = p.get(3);
		float[] snow = p.get(5);
		for (int i = 0; i < 17; i++) {
			// Points run every 3 h, so i = 1, 2 and 15 are hours 3, 6 and 45. Only there does the
			// snow line leave the hour-0 baseline and follow the precipitation line.
			assertEquals("hour " + i * 3, i == 1 || i == 2 || i == 15 ? rain[i] : rain[0], snow[i], 0.01);
		}
		// Smaller y is higher, so precipitation must rise from hour 0 to hour 9 and further by
		// hour 30.
		assertTrue(rain[3] < rain[0] && rain[10] < rain[3]);
	}

	@Test
	public void widgetFindsTypedCityAndStoredLocation() throws Exception {
		// With automatic location off, the typed city is looked up and its name is shown in upper
		// case.
		app.getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE).edit()
				.putString("auto_loc", "false").putString("city", "Regnby").commit();
		Run.run("widget", "--data", DATA, "wait", "1");
		assertEquals("REGNBY", Widget10Days.cityName);
		// The typed city now cannot be found. The test expects widget_is_data 2 and a freshly
		// timed stored location to make the widget use the stored point and name. That point is
		// Regnby, which stays at 25 °C, so the temperature line is flat.
		app.getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE).edit()
				.putString("city", "Nowhere").putInt("widget_is_data", 2).putFloat("loc_lat", 40).putFloat("loc_lon", -3)
				.putLong("loc_time", System.currentTimeMillis()).putString("loc_name", "Stored place").commit();
		Run.run("widget", "--data", DATA, "wait", "1");
		assertEquals("Stored place", Widget10Days.cityName);
		List<float[]> p = paths(chart());
		float[] line = p.get(p.size() - 1);
		assertEquals(line[0], line[4], 0.01);
	}

	@Test
	public void textsBeforeDataAndWithoutPositionNetworkOrLicence() throws Exception {
		// Without a wait the first run shows the loading text. With widget_is_data 0 and no
		// position it shows "No position".
		has(Run.run("widget", "--data", DATA, "--pref", "widget_is_data=1"), "widget_text: textview \"Loading...\"");
		has(Run.run("widget", "--data", DATA, "--pref", "widget_is_data=0", "wait", "1"), "widget_text: textview \"No position\"");

		// Setting widget_is_test to 0 is expected to give a different corner colour and an empty
		// chart.
		Run.run("widget", "--data", DATA, "--at", "61,9", "wait", "1", "pref", "widget_is_test", "0");
		assertEquals(0x80FF0020, chart().getPixel(0, 0));
		assertTrue(paths(chart()).isEmpty());

		// the connection lost while forecast points lie ahead: the chart stays, else the text
		Widget10Days.displayState = 1;
		Widget10Days.errorState = 1;
		// Idling the main looper runs the redraw that the settings change queued, before the chart
		// is read.
		Widget10Days.settings.setWidgetIsTest(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(paths(chart()).isEmpty());
		// Moving every point to the epoch leaves no point ahead of now, so the redraw falls back
		// to the connection text.
		for (ForecastPoint p : Widget10Days.weatherData.weatherData.points) {
			if (p != null) {
				p.time = new Date(0);
			}
		}
		Widget10Days.updateWidgets();
		assertEquals("No connection", ((TextView) widget().findViewById(R.id.widget_text)).getText().toString());

		// With no active network at start, the text appears without the chart.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		has(Run.run("widget", "--data", DATA, "--at", "61,9", "wait", "1"), "widget_text: textview \"No connection\"");
	}

	@Test
	public void preferenceChangesRedrawRefreshFetchesAndTapOpensSettings() throws Exception {
		// start is read before the run. Setting widget_refresh to 1 must trigger a fetch that
		// resets the pref to 0, and lastUpdated must be over 3.3 s after start, which is during
		// the wait.
		long start = System.currentTimeMillis();
		String out = Run.run("widget", "--data", DATA, "--at", "61,9", "pref", "widget_refresh", "1", "wait", "3",
				"pref", "units", "1", "pref", "widget_is_cloudiness", "false", "pref", "widget_transparency", "100", "tap", "imageView");
		has(out, "widget_refresh=0", "started: null ComponentInfo{com.ixnedex.trueweather3dwinter/com.ixnedex.trueweather3dwinter.WidgetSettingsActivity}");
		assertTrue(Widget10Days.weatherData.lastUpdated.getTime() > start + 3300);
		Bitmap b = chart();
		// Transparency 100 leaves the corner pixel fully transparent.
		assertEquals(0, b.getPixel(0, 0));
		// precipitation and snow, temperature in °F on an axis 60 down to 20
		List<float[]> p = paths(b);
		// With cloudiness off and wind and humidity at their defaults, 5 paths are expected.
		assertEquals(5, p.size());
		// In Fahrenheit, -6 °C becomes 21.2 °F and 12 °C becomes 53.6 °F.
		assertTemperatures(p.get(4), 60, 21.2f, 53.6f);
	}
}
