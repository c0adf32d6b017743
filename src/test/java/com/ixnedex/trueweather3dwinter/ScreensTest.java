/*
 * Drives the launcher, settings and widget settings screens, both through Run.run transcripts and
 * directly through Robolectric, and checks what each screen shows, stores and starts. Scripted
 * commands such as tap, pick, check, type and cancel operate the screen. has() requires every
 * expected line to appear somewhere in the transcript, in any order.
 */
package com.ixnedex.trueweather3dwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import com.ixnedex.trueweather3dwinter.host.Run;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static void has(String out, String... lines) {
		for (String line : lines) {
			// The failure message carries the whole transcript.
			assertTrue(line + " in\n" + out, out.contains(line));
		}
	}

	@Test
	public void launcherDialogOpensChooserOrSettingsOrFinishes() throws Exception {
		has(Run.run("launcher"), "button button1 \"Set wallpaper\"", "button button2 \"Settings\"");
		// button1 is the positive button: it shows a toast, starts the chooser and finishes with
		// -1 (RESULT_OK), while cancelling finishes with 0 and starts nothing.
		has(Run.run("launcher", "tap", "button1"), "toast: Please select \"Winter Weather Wallpaper\"",
				"started: android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", "screen finished, result -1");
		has(Run.run("launcher", "tap", "button2"), "started: null ComponentInfo{com.ixnedex.trueweather3dwinter/com.ixnedex.trueweather3dwinter.SettingsActivity}");
		String out = Run.run("launcher", "cancel");
		has(out, "== cancel\nscreen finished, result 0");
		assertFalse(out, out.contains("started:"));
	}

	@Test
	public void settingsShowStoredValuesAndSaveEveryField() throws Exception {
		// Stored values map to spinner positions, not to values: language=3 shows position 4,
		// time_change=60 position 2 and camera=-1 position 0, and auto_loc=false disables
		// loc_mode. The two taps check the intents of the widget settings and more-apps buttons.
		// In the second run a pick saves the value at that position: fps position 3 saves 60,
		// change_interval 4 saves 180 and camera_mode 5 saves 4.
		has(Run.run("settings", "--pref", "language=3", "--pref", "time_change=60", "--pref", "fps=20", "--pref", "weather=4",
				"--pref", "camera=-1", "--pref", "camera_fov=2", "--pref", "weather_bar=0", "--pref", "weather_bar_color=3",
				"--pref", "units=1", "--pref", "color_mode=2", "--pref", "force_update=0", "--pref", "touch_scrolling=false",
				"--pref", "auto_loc=false", "--pref", "city=Oslo", "tap", "widget_setting", "tap", "more_ixnedex"),
				"provider: spinner [Weather feed] position 0", "language: spinner [Spanish] position 4",
				"change_interval: spinner [1 hour] position 2", "fps: spinner [20 fps] position 0",
				"weather: spinner [Evening] position 4", "camera_mode: spinner [Fixed] position 0",
				"camera_fov: spinner [Wide] position 2", "weather_bar: spinner [Off] position 0",
				"weather_bar_color: spinner [Green] position 3", "units: spinner [Imperial (°F, mph)] position 1",
				"color_filter: spinner [Filter 2] position 2", "check_disable_touch: [ ] Touch scrolling",
				"check_auto_loc: [ ] My location", "loc_mode: spinner [Last known position] position 0 (disabled)",
				"cityText: edit \"Oslo\" hint \"Enter a city\"", "test: button \"Test\"",
				"started: null ComponentInfo{com.ixnedex.trueweather3dwinter/com.ixnedex.trueweather3dwinter.WidgetSettingsActivity}",
				"started: android.intent.action.VIEW null market://search?q=pub:Ixnedex");
		// every field changed from the values stored above; provider 1 also sets the language to English (0)
		has(Run.run("settings", "pick", "change_interval", "4", "pick", "fps", "3", "pick", "weather", "1",
				"pick", "camera_mode", "5", "pick", "camera_fov", "0", "pick", "weather_bar", "1", "pick", "weather_bar_color", "1",
				"pick", "units", "2", "pick", "color_filter", "1", "pick", "loc_mode", "1", "pick", "provider", "1",
				"check", "check_disable_touch", "true", "type", "cityText", "Bergen", "check", "check_auto_loc", "true", "tap", "save"),
				"screen finished, result -1", "preferences: {auto_loc=true, camera=4, camera_fov=0, city=Bergen, color_mode=1,"
						+ " force_update=1, fps=60, language=0, provider=1, time_change=180, touch_scrolling=true, units=2,"
						+ " weather=1, weather_bar=1, weather_bar_color=1}");
	}

	/**
	 * Advances the main looper by 100 ms so that work posted by spinner selection changes runs
	 * before the assertions.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void myLocationBoxAndProviderOneLockTheFields() {
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		CheckBox auto = a.findViewById(R.id.check_auto_loc);
		Spinner provider = a.findViewById(R.id.provider);
		Spinner language = a.findViewById(R.id.language);
		View city = a.findViewById(R.id.cityText);
		View test = a.findViewById(R.id.test);
		View mode = a.findViewById(R.id.loc_mode);
		assertTrue(auto.isChecked() && mode.isEnabled());
		assertFalse(city.isEnabled() || test.isEnabled());

		auto.setChecked(false);
		assertTrue(city.isEnabled() && test.isEnabled());
		assertFalse(mode.isEnabled());

		// Provider 1 disables language and test and moves language to position 1, the position
		// that holds the language=0 saved in the settings test. Toggling My location afterwards
		// enables the city field again, but not test.
		provider.setSelection(1);
		idle();
		assertFalse(language.isEnabled() || test.isEnabled());
		assertEquals(1, language.getSelectedItemPosition());
		auto.setChecked(true);
		auto.setChecked(false);
		assertTrue(city.isEnabled());
		assertFalse(test.isEnabled());

		// Switching back puts language at position 0, not at the position it had before provider
		// 1.
		provider.setSelection(0);
		idle();
		assertTrue(language.isEnabled() && test.isEnabled());
		assertEquals(0, language.getSelectedItemPosition());
		auto.setChecked(true);
		assertTrue(mode.isEnabled());
		assertFalse(city.isEnabled() || test.isEnabled());
	}

	@Test
	public void widgetSettingsShowStoreAndAskForRefresh() throws Exception {
		// units=2 labels precipitation in inches and wind in mph, and transparency 70 sits at
		// position 4.
		has(Run.run("widget-settings", "--pref", "units=2", "--pref", "widget_transparency=70", "--pref", "widget_is_cloudiness=false",
				"--pref", "widget_is_wind=true", "--pref", "widget_is_fine_graphics=true"),
				"units: spinner [UK (°C, mph)] position 2", "transparent: spinner [70%] position 4",
				"show_cloudiness: [ ] Cloudiness", "show_precipitation: [x] Precipitation (in)", "show_wind: [x] Wind (mph)",
				"show_humidity: [ ] Humidity", "fine_graphics: [x] Fine graphics", "widget_update: button \"Update\"");
		// Units 0 relabels precipitation as mm and wind as m/s, and position 5 of transparent
		// saves 100.
		has(Run.run("widget-settings", "pick", "units", "0", "pick", "transparent", "5", "check", "show_cloudiness", "true",
				"check", "show_precipitation", "false", "check", "show_wind", "false", "check", "show_humidity", "true",
				"check", "fine_graphics", "false"),
				"show_precipitation: [ ] Precipitation (mm)", "show_wind: [ ] Wind (m/s)",
				"preferences: {units=0, widget_is_cloudiness=true, widget_is_fine_graphics=false, widget_is_humidity=true,"
						+ " widget_is_precipitation=false, widget_is_wind=false, widget_transparency=100}");
		// Update finishes the screen and leaves widget_refresh=1 in the output.
		has(Run.run("widget-settings", "tap", "widget_update"), "screen finished", "widget_refresh=1,");
	}
}
