/*
 * Drives the wallpaper service through Run.run scripts over a CSV data file and checks the
 * renderer calls, notification lines and surface text the run prints. Each script step prints a
 * "== name" header, and the helpers cut the output at those headers, so an assertion sees only
 * what one step caused. The licence flag and ShadowDisplayHolder.ready are static and outlive a
 * run, so each test sets the licence flag itself and the surface test restores the ready flag in
 * finally.
 */
package com.ixnedex.trueweather3dwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnedex.trueweather3dwinter.astro.MoonPhase;
import com.ixnedex.trueweather3dwinter.host.Run;
import com.ixnedex.trueweather3dwinter.host.ShadowDisplayHolder;
import com.ixnedex.trueweather3dwinter.sun.GeoPoint;
import com.ixnedex.trueweather3dwinter.sun.SunCalculator;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper's jobs through the start, on src/test/resources/wallpaper.csv. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static final String DATA = "src/test/resources/wallpaper.csv";

	/**
	 * licensed=true turns the licence check off. The flag stays set for any later run in the same
	 * JVM until the next call changes it.
	 */
	private static String run(boolean licensed, String... args) throws Exception {
		Ixnedex3DWallpaperService.licenseCheckEnabled = !licensed;
		return Run.run(args);
	}

	/** What the step printed, up to the next step. */
	private static String step(String out, String name) {
		// The trailing newline keeps "swipe 6" from matching "swipe 60". The text runs to the next
		// header, or to the end for the last step. A missing step makes indexOf return -1, and
		// substring then throws, which fails the test.
		String s = out.substring(out.indexOf("== " + name + "\n"));
		return s.indexOf("\n== ") < 0 ? s : s.substring(0, s.indexOf("\n== "));
	}

	private static String part(String out, String from, String to) {
		// from must appear before to. Both names match as prefixes here, since no newline is
		// added.
		return out.substring(out.indexOf("== " + from), out.indexOf("== " + to));
	}

	private static void has(String text, String... parts) {
		for (String p : parts) {
			assertTrue(p + " in " + text, text.contains(p));
		}
	}

	@Test
	public void sceneAndNotificationsFollowTheWeather() throws Exception {
		// The script starts at the position 60,10, switches to the typed city Warmton, then to
		// Midtown, with waits so each city's data arrives inside its own step.
		String out = run(true, "wallpaper", "--data", DATA, "--at", "60,10", "--pref", "weather_bar_color=2",
				"pref", "city", "Warmton", "pref", "auto_loc", "false", "wait", "2", "pref", "city", "Midtown", "wait", "1");
		// -5 °C snow at 5 m/s; the day time is in the night part after sunset
		has(step(out, "start wallpaper"), "onsetSeason(4)", "onsetWindSpeed(18.0)", ", 4.0, 0)");
		// The Warmton data gives a different season, wind and conditions from the positioned
		// start.
		has(part(out, "pref auto_loc false", "pref city Midtown"), "onsetSeason(1)", "onsetWindSpeed(11.0)", ", 3.0, 1)");
		String mid = part(out, "pref city Midtown", "screen");
		has(mid, ", 2.0, 0)", "onsetWindSpeed(7.0)");
		// Midtown keeps Warmton's season, so no season call is expected in its part.
		assertFalse(mid.contains("onsetSeason"));
		// The moon is computed from the real clock at test time. A waning moon is expected as a
		// negative percent and a falling arrow, for example 40% waning gives onsetMoonPhase(-40.0)
		// and "Moon: ↘40%".
		MoonPhase moon = new MoonPhase();
		int percent = Math.round(moon.getPercent());
		has(out, "onsetMoonPhase(" + (moon.isWaning() ? -percent : percent) + ".0)",
				"icon xblue_p3 | Cloudy, 7 km/h | Humidity: 60% | ",
				"icon xblue_cloudy | Feels like 1° | Moon: " + (moon.isWaning() ? "↘" : "↗") + percent + "% | ⇧ "
						+ sunText(true) + " / " + sunText(false) + " ⇩");
	}

	/**
	 * Builds the expected sunrise or sunset text for 50,8 in the default zone on the current day,
	 * in the same HH:mm form the notification line is checked against.
	 */
	private static String sunText(boolean rise) {
		SunCalculator sun = new SunCalculator(new GeoPoint(50, 8), TimeZone.getDefault());
		Calendar now = Calendar.getInstance();
		return new SimpleDateFormat("HH:mm").format((rise ? sun.getSunrise(now) : sun.getSunset(now)).getTime());
	}

	@Test
	public void fixedScenesSwipeAndPreferences() throws Exception {
		// Weather prefs 1 to 5 each select a fixed scene, and 0 returns to the data, whose values
		// at the start of the previous test were wind 18 and ", 4.0, 0)".
		String out = run(true, "wallpaper", "--data", DATA, "--at", "60,10", "--pref", "weather=1", "--pref", "touch_scrolling=false",
				"pref", "weather", "2", "pref", "weather", "3", "pref", "weather", "4", "pref", "weather", "5", "pref", "weather", "0",
				"swipe", "60", "swipe", "-60", "swipe", "20", "pref", "touch_scrolling", "true", "swipe", "-80",
				"pref", "color_mode", "1", "pref", "shadows", "2", "pref", "color_mode", "0", "pref", "camera", "4",
				"pref", "fps", "20", "pref", "camera_fov", "2", "pref", "units", "3");
		has(step(out, "start wallpaper"), "onsetConditions(0.5, 1.0, 0)", "onsetWindSpeed(20.0)");
		has(step(out, "pref weather 2"), "onsetConditions(8.0, 1.0, 0)");
		has(step(out, "pref weather 3"), "onsetConditions(4.0, 7.0, 0)");
		has(step(out, "pref weather 4"), "onsetConditions(15.0, 4.0, 0)");
		has(step(out, "pref weather 5"), "onsetConditions(18.0, 3.0, 1)", "onsetWindSpeed(30.0)");
		has(step(out, "pref weather 0"), ", 4.0, 0)", "onsetWindSpeed(18.0)");
		// A swipe of 60 in either direction turns the camera by 1.5. A swipe of 20, and a swipe of
		// -80 after touch scrolling is turned back on, are expected to send no direction.
		has(step(out, "swipe 60"), "onsetCameraDirection(1.5)");
		has(step(out, "swipe -60"), "onsetCameraDirection(-1.5)");
		assertFalse(step(out, "swipe 20").contains("onsetCameraDirection"));
		assertFalse(step(out, "swipe -80").contains("onsetCameraDirection"));
		// Colour mode 1 forces shadows to 0, even when shadows 2 is chosen while it is active. The
		// chosen 2 is applied only once colour mode 0 returns.
		has(step(out, "pref color_mode 1"), "onsetShadows(0)", "onsetPRE(1)");
		has(step(out, "pref shadows 2"), "onsetShadows(0)");
		has(step(out, "pref color_mode 0"), "onsetShadows(2)", "onsetPRE(0)");
		has(step(out, "pref camera 4"), "onsetCameraSpeed(15.0)", "onsetCameraMode(1)", "onsetCameraDirection(0.0)");
		// 20 frames per second is sent as a frame time of 1/20 = 0.05 s.
		has(step(out, "pref fps 20"), "onsetFPS(0.05)");
		has(step(out, "pref camera_fov 2"), "onsetCameraFOV(57.0, 10.0, 0.0)");
		has(out, "icon n5 | Snow, 5 m/s | Humidity: 80%");
	}

	@Test
	public void doubleTapStepsThroughForecastAndBack() throws Exception {
		// Element 0 holds the output before the first tap, and elements 1 to 3 hold one tap each.
		// The third tap wraps back and hides the forecast.
		String[] days = run(true, "wallpaper", "--data", DATA, "--at", "60,10", "doubletap", "doubletap", "doubletap").split("== doubletap");
		has(days[1], ", Snow, Max: -5°, Min: -5°)", "onsetConditions(6.0, 4.0, 0)");
		has(days[2], ", Snow, Max: -2°, Min: -2°)");
		has(days[3], "onhideForecast()");
		// With provider=1 the taps show point forecasts under the upper-case place name instead of
		// day summaries.
		String[] points = run(true, "wallpaper", "--data", DATA, "--at", "60,10", "--pref", "provider=1",
				"doubletap", "doubletap", "doubletap").split("== doubletap");
		has(points[1], "onshowForecast(COLDVILLE, -5° Snow, Wind: 18 km/h, ");
		has(points[2], "onshowForecast(COLDVILLE, -2° Snow, Wind: 18 km/h, ");
		has(points[3], "onhideForecast()");
	}

	@Test
	public void previewDrawsTheCard() throws Exception {
		String out = run(true, "preview", "--data", DATA, "--out", "target/run-test");
		has(out, "surface text \"Set wallpaper\"", "png: target/run-test/preview-surface.png");
		// Shifting the ARGB value right by 24 leaves the alpha byte, and 0xff means the pixel at
		// 160,100 was painted opaque.
		assertEquals(0xff, ImageIO.read(new File("target/run-test/preview-surface.png")).getRGB(160, 100) >>> 24);
	}

	@Test
	public void cardsWaitForASurfaceThatCanBeLocked() throws Exception {
		// While ready is false the surface cannot be locked, and neither a preview nor a
		// licence-failing wallpaper may draw text. finally restores the static flag for the tests
		// that follow.
		ShadowDisplayHolder.ready = false;
		try {
			assertFalse(run(true, "preview", "--data", DATA).contains("surface text"));
			assertFalse(run(false, "wallpaper", "--data", DATA, "wait", "1", "attach").contains("surface text"));
		} finally {
			ShadowDisplayHolder.ready = true;
		}
	}

	@Test
	public void engineActivityStarts() {
		// what the system checks after onCreate, else it throws SuperNotCalledException
		assertTrue(ReflectionHelpers.<Boolean>getField(Robolectric.buildActivity(Winter3D.class).create().get(), "mCalled"));
	}

	@Test
	public void licenceRefusalShowsTheError() throws Exception {
		// With the check on, the scene is set once and then every renderer is paused. The
		// notification shows the licence error, and the screen step draws the error text.
		String out = run(false, "wallpaper", "--data", DATA, "--at", "60,10", "wait", "1", "attach");
		has(out, "onsetConditions(4.0, 1.0, 0)\nrenderer: onPauseAll()", "icon unknown | Licence check failed",
				"widget_is_test=0");
		has(step(out, "screen"), "surface text \"License error!!!\"");
	}

	@Test
	public void noPositionAndNoDataCards() throws Exception {
		// Without --at there is no position, so both sun times show as "??:??". An unknown typed
		// city gives a "No weather data" line instead.
		has(run(true, "wallpaper", "--data", DATA, "wait", "0.5"), "icon unknown |  |  | No position", "⇧ ??:?? / ??:?? ⇩");
		has(run(true, "wallpaper", "--data", DATA, "--at", "60,10", "--pref", "auto_loc=false", "--pref", "city=Nowhere", "wait", "0.5"),
				"icon unknown | No weather data |  | ");
	}
}
