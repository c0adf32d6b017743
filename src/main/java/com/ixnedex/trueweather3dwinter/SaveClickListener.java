/*
 * Handles the settings screen's save button. It writes the typed city first. It then passes each
 * spinner to SettingsActivity.saveSpinnerSelection with its preference key, a default and the
 * matching values array, and passes both check boxes to saveCheckBoxState. Finally it returns
 * RESULT_OK and finishes. Each values array must line up with its spinner's adapter positions, or
 * a saved choice reads back as a different one.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Stores every spinner and check box of the settings form under the keys and defaults onCreate
 * reads them with, then the typed city, and finishes with RESULT_OK.
 */
final class SaveClickListener implements
		View.OnClickListener
{
	final SettingsActivity activity;

	SaveClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		EditText cityText = (EditText) activity.findViewById(R.id.cityText);
		// commit() writes synchronously, so the city is stored before the other values and before
		// finish().
		activity.prefs.edit().putString("city", cityText.getText().toString()).commit();

		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.provider), "provider", "0", SettingsActivity.providerValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.language), "language", "-1", SettingsActivity.languageValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.change_interval), "time_change", "30", SettingsActivity.wallpaperTimesValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.fps), "fps", "40", SettingsActivity.frameRateValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.weather), "weather", "0", SettingsActivity.weatherValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.camera_mode), "camera", "1", SettingsActivity.cameraModesValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.camera_fov), "camera_fov", "1", SettingsActivity.fovValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.weather_bar), "weather_bar", "2", SettingsActivity.barValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.weather_bar_color), "weather_bar_color", "0", SettingsActivity.barColorValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.units), "units", "0", SettingsActivity.siUnitsValues);
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.color_filter), "color_mode", "0", SettingsActivity.colorFilterValues);
		// The keys do not always match the view ids: loc_mode is saved as force_update, and
		// check_disable_touch below is saved as touch_scrolling.
		activity.saveSpinnerSelection((Spinner) activity.findViewById(R.id.loc_mode), "force_update", "1", SettingsActivity.locModeValues);

		activity.saveCheckBoxState((CheckBox) activity.findViewById(R.id.check_disable_touch), "touch_scrolling", "true");
		activity.saveCheckBoxState((CheckBox) activity.findViewById(R.id.check_auto_loc), "auto_loc", "true");

		// RESULT_OK is -1, the result the settings test expects after a save.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
