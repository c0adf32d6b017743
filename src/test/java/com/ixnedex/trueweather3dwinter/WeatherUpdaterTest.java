/*
 * Tests WeatherUpdater on both data paths: met.no-style XML parsed into forecast points, and
 * WeatherFeed objects from the lookup provider. Each path is exercised end to end through Run.run
 * scripts and directly on the updater. The direct XML is built with times relative to now, so the
 * choice of current conditions and the interpolation do not depend on the run date. setUp turns
 * the static licence check off before each test, and clearPrefs wipes the settings file so a city
 * or language stored by one run does not reach the next.
 */
package com.ixnedex.trueweather3dwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.ixnedex.trueweather3dwinter.host.Run;
import com.ixnedex.trueweather3dwinter.metno.MetXmlHandler;
import com.ixnedex.trueweather3dwinter.model.CurrentConditions;
import com.ixnedex.trueweather3dwinter.model.ForecastDay;
import com.weather.api.client.feed.xml.model.FeedConditions;
import com.weather.api.client.feed.xml.model.WeatherFeed;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {
	static final String DATA = LocationResolverTest.DATA;
	private static final long HOUR = 3600000L;

	@Before
	public void setUp() {
		Ixnedex3DWallpaperService.licenseCheckEnabled = false;
	}

	private static void clearPrefs() {
		// commit writes synchronously, so the next run already sees the empty settings.
		RuntimeEnvironment.getApplication().getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void metnoForecastGivesSceneNotificationAndPoints() throws Exception {
		// provider=1 selects the point data for Bergen. Two double taps show two points, and the
		// third hides them.
		String out = Run.run("wallpaper", "--data", DATA, "--at", "60.39,5.32", "--pref", "provider=1", "doubletap", "doubletap", "doubletap");
		assertTrue(out, out.contains("onsetWindSpeed(36.0)"));
		assertTrue(out, out.contains("| Snow, 36 km/h | Humidity: 88% | Bergen"));
		// Group 1 captures the time text of each shown point. The two taps must yield two
		// different times.
		Matcher m = Pattern.compile("onshowForecast\\(BERGEN, 2° Snow, Wind: 36 km/h, (.*)\\)").matcher(out);
		List<String> times = new ArrayList<String>();
		while (m.find()) times.add(m.group(1));
		assertEquals(2, times.size());
		assertFalse(times.get(0).equals(times.get(1)));
		// lastIndexOf finds the final show, and the hide must come after it.
		assertTrue(out, out.substring(out.lastIndexOf("onshowForecast(")).contains("onhideForecast()"));
	}

	@Test
	public void lookupGivesCurrentAndDailyForecastOrNone() throws Exception {
		// now is read before the run so the expected German day names (language=5) come from the
		// same base time. The second name is for now plus 30 hours.
		long now = System.currentTimeMillis();
		SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.GERMAN);
		String out = Run.run("wallpaper", "--data", DATA, "--at", "39.74,-104.99", "--pref", "language=5", "doubletap", "doubletap");
		assertTrue(out, out.contains("| Clear, 4 mph | Feuchte: 40% | Denver"));
		assertTrue(out, out.contains("onshowForecast(" + day.format(new Date(now)) + ", Clear, Max: 10°, Min: 10°)"));
		assertTrue(out, out.contains("onshowForecast(" + day.format(new Date(now + 30 * HOUR)) + ", Clear, Max: 10°, Min: 10°)"));
		// Clearing drops the language and the position data stored by the run above. Atlantis is
		// not in the data, so only the no-data line can appear.
		clearPrefs();
		out = Run.run("wallpaper", "--data", DATA, "--pref", "auto_loc=false", "--pref", "city=Atlantis");
		assertTrue(out, out.contains("| No weather data |"));
	}

	@Test
	public void testButtonToastsTheTypedCity() throws Exception {
		// Settings-screen script: turn off automatic location, type a city and tap test. units 1
		// switches the toast to Fahrenheit, so 2 °C reads as 35.6, shown as 36 °F. An unknown city
		// gives the no-data toast.
		String out = Run.run("settings", "--data", DATA, "check", "check_auto_loc", "false", "type", "cityText", "Bergen", "tap", "test",
				"wait", "1", "pick", "units", "1", "tap", "test", "wait", "1", "type", "cityText", "Atlantis", "tap", "test", "wait", "1");
		assertTrue(out, out.contains("toast: Bergen: 2°C Snow\n"));
		assertTrue(out, out.contains("toast: Bergen: 36°F Snow\n"));
		assertTrue(out, out.contains("toast: No DATA, check city name!\n"));
		// A data file that cannot be read gives a different toast from a city that is not found.
		out = Run.run("settings", "--data", "missing.csv", "check", "check_auto_loc", "false", "type", "cityText", "Bergen", "tap", "test", "wait", "1");
		assertTrue(out, out.contains("toast: Fail to load data!\n"));
	}

	private static String time(SimpleDateFormat f, long from, long to, String inner) {
		return "<time datatype=\"forecast\" from=\"" + f.format(new Date(from)) + "\" to=\"" + f.format(new Date(to)) + "\"><location>" + inner + "</location></time>";
	}

	/**
	 * An instant has equal from and to times and carries the measured values. Wind is given in
	 * m/s.
	 */
	private static String instant(SimpleDateFormat f, long t, int temp, int wind, String dir, int humidity, int cloudiness) {
		return time(f, t, t, "<temperature value=\"" + temp + "\"/><windDirection deg=\"0\" name=\"" + dir + "\"/><windSpeed mps=\"" + wind
				+ "\"/><humidity value=\"" + humidity + "\"/><pressure value=\"1000\"/><cloudiness percent=\"" + cloudiness + "\"/><fog percent=\"0\"/>");
	}

	/**
	 * A period has from earlier than to and carries precipitation and a weather symbol.
	 */
	private static String period(SimpleDateFormat f, long from, long to, int symbol) {
		return time(f, from, to, "<precipitation value=\"1\"/><symbol number=\"" + symbol + "\"/>");
	}

	@Test
	public void metnoPointsAreInterpolatedAndStepped() throws Exception {
		// The literal Z together with the UTC zone writes times as UTC.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		// t0 is cut to whole seconds, since the format has none, and set half an hour before now.
		// Now is therefore midway between t0 and t1, so the current values are the means: 10 and
		// 20 °C give 15 °C (59 °F), 10 and 20 m/s give 15 m/s = 54 km/h, and 80 and 90 give 85%.
		long t0 = System.currentTimeMillis() / 1000 * 1000 - HOUR / 2, t1 = t0 + HOUR, t2 = t1 + HOUR;
		// t1 has both a six-hour period with symbol 10 and a one-hour period with symbol 4. t2 has
		// no period at all.
		String xml = "<weatherdata><product>" + instant(f, t0, 10, 10, "N", 80, 97) + period(f, t0 - HOUR, t0, 4)
				+ instant(f, t1, 20, 20, "W", 90, 100) + period(f, t1 - 6 * HOUR, t1, 10) + period(f, t1 - HOUR, t1, 4)
				+ instant(f, t2, 30, 0, "S", 0, 0) + "</product></weatherdata>";
		WeatherUpdater u = new WeatherUpdater(RuntimeEnvironment.getApplication(), null, new ForecastHolder());
		// Parses straight into the updater's weatherData, so updateCurrentConditions works on
		// exactly these points.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new MetXmlHandler(u.weatherData, 0, 0));
		assertTrue(u.updateCurrentConditions(-1));
		// c is read once. The later assertions expect nextForecast to rewrite this same object.
		CurrentConditions c = u.getForecast().getCurrentConditions();
		assertEquals(15, (int) c.getTemperatureCelsius());
		assertEquals(59, (int) c.getTemperatureFahrenheit());
		assertEquals(54, c.getWindKph());
		assertEquals("85%", c.getHumidity());
		assertEquals("Cloudy", c.getConditionText());
		// Stepping goes to the point at t0 (10 °C), then to t1 (20 °C).
		assertTrue(u.nextForecast());
		assertEquals(10, (int) c.getTemperatureCelsius());
		assertEquals("Mostly Cloudy", c.getConditionText());
		assertTrue(u.nextForecast());
		assertEquals(20, (int) c.getTemperatureCelsius());
		assertFalse(u.nextForecast()); // the last instant has no period, so no point
		// The false step also puts back the interpolated current values, and the step after it
		// starts again at t0.
		assertEquals(15, (int) c.getTemperatureCelsius());
		assertTrue(u.nextForecast());
		assertEquals(10, (int) c.getTemperatureCelsius());
	}

	@Test
	public void feedGapsAreFilledFromTheFirstForecast() {
		ForecastHolder holder = new ForecastHolder();
		// Language index 5 makes the day name German.
		holder.languageIndex = 5;
		WeatherUpdater u = new WeatherUpdater(RuntimeEnvironment.getApplication(), null, holder);
		long monday = 1704110400000L; // 2024-01-01 12:00 UTC
		// The current entry has a temperature of -999 and a wind of "--". The test expects these
		// to be filled from the first hourly forecast, giving 5 °C (41 °F) and 12 km/h. The test
		// also expects Sunny from that forecast to replace Haze, while the current humidity of 70%
		// is kept.
		FeedConditions now = new FeedConditions(monday, -999, 0, 0, "--", 70, "Haze", "weather_partly_cloudy");
		FeedConditions next = new FeedConditions(monday, 5, 0, 0, "12", 50, "Sunny", "weather_sunny");
		FeedConditions daily = new FeedConditions(monday, 0, -3, 4, "10", 60, "Snow", "weather_snow");
		assertTrue(u.applyForecast(new WeatherFeed("Place", now, Arrays.asList(next), Arrays.asList(daily))));
		CurrentConditions c = u.getForecast().getCurrentConditions();
		assertEquals(5, (int) c.getTemperatureCelsius());
		assertEquals(41, (int) c.getTemperatureFahrenheit());
		assertEquals(12, c.getWindKph());
		assertEquals("70%", c.getHumidity());
		assertEquals("Sunny", c.getConditionText());
		assertEquals("Place", c.getLocationName());
		ForecastDay d = u.getForecast().getDays().get(0);
		// The daily -3 and 4 °C come back as 27 and 39 °F, since -3 °C is 26.6 °F and 4 °C is 39.2
		// °F.
		assertEquals(27, (int) d.getLowTemperature());
		assertEquals(39, (int) d.getHighTemperature());
		assertEquals("Montag", d.getDayName());
		// An empty forecast reports true and leaves no current conditions.
		assertTrue(u.onEmptyForecast());
		assertEquals(null, u.getForecast().getCurrentConditions());
	}
}
