/*
 * Shows the wallpaper settings screen, backed by the private preferences file
 * "livewallpapertemplatesettings". Each option uses a pair of adapters built from parallel string
 * arrays: one holds the labels shown in a spinner, the other holds the values that are stored. The
 * stored value is located by its index in the value adapter, and that index is then selected in
 * the label spinner. onCreate also restores the checkboxes and the city field and attaches the
 * click and change listeners. saveSpinnerSelection and saveCheckBoxState write a setting back only
 * when it differs from what is stored.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnedex.trueweather3dwinter.location.CityLookupCallback;

public class SettingsActivity extends Activity {

	/**
	 * Finds the first item in adapter that exactly equals value and selects that index in spinner.
	 * This works only if the label array and the value array share the same order. For example, if
	 * prefs hold "40" and "40" sits at index 2 of frame_rate_values, the fps spinner shows the
	 * label at index 2. It returns false on a null argument or no match and then leaves the
	 * selection as it was.
	 */
	protected static boolean selectSpinnerItem(Spinner spinner, String value, ArrayAdapter adapter){
		if(spinner == null || value == null || adapter == null){
			return false;
		}
		
		for(int index = 0; index < adapter.getCount(); index++){
			if(value.equals(adapter.getItem(index))){
				spinner.setSelection(index);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Assigned in onCreate, so the save methods must not run before it.
	 */
	SharedPreferences prefs;
    /**
     * Static label adapters and their value twins, reassigned on every onCreate.
     */
    public static ArrayAdapter wallpaperTimes;
    public static ArrayAdapter wallpaperTimesValues;
    public static ArrayAdapter cameraModes;
    public static ArrayAdapter cameraModesValues;
    public static ArrayAdapter siUnits;
    public static ArrayAdapter siUnitsValues;
    public static ArrayAdapter locMode;
    public static ArrayAdapter locModeValues;
    public static ArrayAdapter language;
    public static ArrayAdapter languageValues;
    
    public static ArrayAdapter provider;
    public static ArrayAdapter providerValues; 
    
    public static ArrayAdapter colorFilter;
    public static ArrayAdapter colorFilterValues;    
    
    public static ArrayAdapter themesTwc;
    public static ArrayAdapter themesTwcValues;
    
    public static ArrayAdapter frameRate;
    public static ArrayAdapter frameRateValues;
    
    public static ArrayAdapter weather;
    public static ArrayAdapter weatherValues;
    
    public static ArrayAdapter fov;
    public static ArrayAdapter fovValues;
    
    public static ArrayAdapter bar;
    public static ArrayAdapter barValues;
    
    public static ArrayAdapter barColor;
    public static ArrayAdapter barColorValues;       

    
	/**
	 * Reads the item at the spinner's selected position from adapter, so callers pass the value
	 * adapter, not the label one. adapter itself is not null-checked.
	 */
	public final void saveSpinnerSelection(Spinner spinner, String setting, String default_selection, ArrayAdapter adapter){
		if(spinner == null || setting == null || default_selection == null){
			return;
		}		
		String selection = (String) adapter.getItem(spinner.getSelectedItemPosition());
		String storedValue = prefs.getString(setting, default_selection);
		// A missing key is compared with default_selection. For example, with no "fps" key stored,
		// a default of "40" and a selection of "40", nothing is written.
		if(selection == null || storedValue == null || selection.equals(storedValue)){
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(setting, selection);
    	// commit writes synchronously on the calling thread.
    	editor.commit();		
	}
	
	ForecastHolder helper = new ForecastHolder();
	/**
	 * Passed into CityLookupCallback in onCreate together with helper.
	 */
	private com.a.a.a.a.a.c.i callback = new WeatherLoadCallback(this);
	Handler handler;
	
	
	// returns true when the stored value was changed
	public final boolean saveCheckBoxState(CheckBox checkBox, String setting, String default_selection){
		
		// Checkbox state is stored as the string "true" or "false", not as a boolean, and onCreate
		// reads it back with Boolean.valueOf.
		String string;
		if(checkBox == null || setting == null || default_selection == null){
			return false;
		}		
		if(checkBox.isChecked()) string = "true";
		else string = "false";		
		String storedValue = prefs.getString(setting, default_selection);
		// Also returns false when nothing changed, so the result means "stored value updated".
		if(storedValue == null || string.equals(storedValue)){
			return false;
		}
		SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(setting, string);
    	editor.commit();		
    	return true;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created on the UI thread, so it is bound to the main looper.
		handler = new Handler();
		
		// Built before the views exist and handed only to the test button's listener at the end of
		// onCreate.
		CityLookupCallback cityLookupCallback = new CityLookupCallback(getApplicationContext(), callback, helper);
				
		// The same file name is read by WidgetSettingsActivity, so both screens share these keys.
		prefs = getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE);
		
		setContentView(R.layout.main);

		// The activity result stays cancelled unless something later sets another result.
		setResult(RESULT_CANCELED);
		
		language = ArrayAdapter.createFromResource(
        this, R.array.language, android.R.layout.simple_spinner_item);
		// Unlike the other spinners, the language dropdown rows use the same layout as the closed
		// spinner.
		if(language != null) language.setDropDownViewResource(android.R.layout.simple_spinner_item);
		// Value adapters are never attached to a spinner; they serve only for lookups by index.
		languageValues = ArrayAdapter.createFromResource(
        this, R.array.language_values, android.R.layout.simple_spinner_item);
		
		provider = ArrayAdapter.createFromResource(
        this, R.array.provider, android.R.layout.simple_spinner_item);
		if(provider != null) provider.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		providerValues = ArrayAdapter.createFromResource(
        this, R.array.provider_values, android.R.layout.simple_spinner_item);
		
		wallpaperTimes = ArrayAdapter.createFromResource(
	        this, R.array.wallpaper_times, android.R.layout.simple_spinner_item);
		if(wallpaperTimes != null) wallpaperTimes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wallpaperTimesValues = ArrayAdapter.createFromResource(
	        this, R.array.wallpaper_times_values, android.R.layout.simple_spinner_item);
		
		cameraModes = ArrayAdapter.createFromResource(
	        this, R.array.camera_modes, android.R.layout.simple_spinner_item);
		if(cameraModes != null) cameraModes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cameraModesValues = ArrayAdapter.createFromResource(
	        this, R.array.camera_modes_values, android.R.layout.simple_spinner_item);		
		
		siUnits = ArrayAdapter.createFromResource(
	        this, R.array.SI_units, android.R.layout.simple_spinner_item);
		if(siUnits != null) siUnits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		siUnitsValues = ArrayAdapter.createFromResource(
	        this, R.array.SI_units_values, android.R.layout.simple_spinner_item);
		
		locMode = ArrayAdapter.createFromResource(
	        this, R.array.loc_mode, android.R.layout.simple_spinner_item);
		if(locMode != null) locMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locModeValues = ArrayAdapter.createFromResource(
	        this, R.array.loc_mode_values, android.R.layout.simple_spinner_item);
		
		themesTwc = ArrayAdapter.createFromResource(
	        this, R.array.themes_twc, android.R.layout.simple_spinner_item);
		if(themesTwc != null) themesTwc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		themesTwcValues = ArrayAdapter.createFromResource(
	        this, R.array.themes_twc_values, android.R.layout.simple_spinner_item);
		
		frameRate = ArrayAdapter.createFromResource(
	        this, R.array.frame_rate, android.R.layout.simple_spinner_item);
		if(frameRate != null) frameRate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		frameRateValues = ArrayAdapter.createFromResource(
	        this, R.array.frame_rate_values, android.R.layout.simple_spinner_item);			
		
		weather = ArrayAdapter.createFromResource(
	        this, R.array.weather, android.R.layout.simple_spinner_item);
		if(weather != null) weather.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weatherValues = ArrayAdapter.createFromResource(
	        this, R.array.weather_values, android.R.layout.simple_spinner_item);	
		
		fov = ArrayAdapter.createFromResource(
	        this, R.array.fov, android.R.layout.simple_spinner_item);
		if(fov != null) fov.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fovValues = ArrayAdapter.createFromResource(
	        this, R.array.fov_values, android.R.layout.simple_spinner_item);		

		bar = ArrayAdapter.createFromResource(
	        this, R.array.bar, android.R.layout.simple_spinner_item);
		if(bar != null) bar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		barValues = ArrayAdapter.createFromResource(
	        this, R.array.bar_values, android.R.layout.simple_spinner_item);
		
		barColor = ArrayAdapter.createFromResource(
		        this, R.array.bar_color, android.R.layout.simple_spinner_item);
			if(barColor != null) barColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			barColorValues = ArrayAdapter.createFromResource(
		        this, R.array.bar_color_values, android.R.layout.simple_spinner_item);		
			
		colorFilter = ArrayAdapter.createFromResource(
			        this, R.array.color_filter, android.R.layout.simple_spinner_item);
			if(colorFilter != null) colorFilter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			colorFilterValues = ArrayAdapter.createFromResource(
			        this, R.array.color_filter_values, android.R.layout.simple_spinner_item);			
			

		Spinner sProvider = (Spinner) findViewById(R.id.provider);
		// A missing "provider" key falls back to "0", which is then looked up in providerValues.
		String storedProvider = prefs.getString("provider", "0");
		sProvider.setAdapter(provider);
		selectSpinnerItem(sProvider, storedProvider, providerValues);		
		// In this method only the provider spinner gets a selection listener.
		sProvider.setOnItemSelectedListener(new LanguageSpinnerListener(this));
	
		
		
		
		Spinner sLanguage = (Spinner) findViewById(R.id.language);
		// A missing "language" key gives "-1", which selects nothing unless "-1" is in
		// language_values.
		String selectLanguage = prefs.getString("language", "-1");
		sLanguage.setAdapter(language);
		selectSpinnerItem(sLanguage, selectLanguage, languageValues);		
		
		Spinner sChangeInterval = (Spinner) findViewById(R.id.change_interval);
		sChangeInterval.setAdapter(wallpaperTimes);
		selectSpinnerItem(sChangeInterval, prefs.getString("time_change", "30"), wallpaperTimesValues);

		Spinner sFrameRate = (Spinner) findViewById(R.id.fps);
		sFrameRate.setAdapter(frameRate);
		selectSpinnerItem(sFrameRate, prefs.getString("fps", "40"), frameRateValues);		
		
		Spinner sWeather = (Spinner) findViewById(R.id.weather);
		sWeather.setAdapter(weather);
		selectSpinnerItem(sWeather, prefs.getString("weather", "0"), weatherValues);			
		
		Spinner sCameraMode = (Spinner) findViewById(R.id.camera_mode);
		sCameraMode.setAdapter(cameraModes);		
		selectSpinnerItem(sCameraMode, prefs.getString("camera", "1"), cameraModesValues);
				
		Spinner sFOV = (Spinner) findViewById(R.id.camera_fov);
		sFOV.setAdapter(fov);
		selectSpinnerItem(sFOV, prefs.getString("camera_fov", "1"), fovValues);			
		
		Spinner sBar = (Spinner) findViewById(R.id.weather_bar);
		sBar.setAdapter(bar);
		selectSpinnerItem(sBar, prefs.getString("weather_bar", "2"), barValues);	
		
		Spinner sBarColor = (Spinner) findViewById(R.id.weather_bar_color);
		sBarColor.setAdapter(barColor);
		selectSpinnerItem(sBarColor, prefs.getString("weather_bar_color", "0"), barColorValues);			
		
		
		

				
		
		Spinner sUnits = (Spinner) findViewById(R.id.units);
		sUnits.setAdapter(siUnits);
		selectSpinnerItem(sUnits, prefs.getString("units", "0"), siUnitsValues);
		
		
		Spinner sColorFilter = (Spinner) findViewById(R.id.color_filter);
		sColorFilter.setAdapter(colorFilter);
		selectSpinnerItem(sColorFilter, prefs.getString("color_mode", "0"), colorFilterValues);		
		
		Spinner sLocMode = (Spinner) findViewById(R.id.loc_mode);
		sLocMode.setAdapter(locMode);
		// The location-mode spinner is stored under the key "force_update".
		selectSpinnerItem(sLocMode, prefs.getString("force_update", "1"), locModeValues);
		
		
		
		CheckBox enable_touch = (CheckBox)findViewById(R.id.check_disable_touch);
		// Boolean.valueOf returns true only for "true", ignoring case, so any other stored text
		// unchecks the box.
		Boolean b = Boolean.valueOf(prefs.getString("touch_scrolling", "true"));
		if (b == false) {
			enable_touch.setChecked(false);
		} else {
			enable_touch.setChecked(true);
		}
		
		CheckBox autoLocAndLatLong = (CheckBox) findViewById(R.id.check_auto_loc);
		EditText cityText = (EditText)findViewById(R.id.cityText);
		// The two branches are exact opposites. When auto_loc is off, the location-mode spinner is
		// disabled and the city field and test button are enabled. When it is on, the reverse
		// holds and the hint asks the user to uncheck the my-location box.
		Boolean checked = Boolean.valueOf(prefs.getString("auto_loc", "true"));
		if(checked == false){
			Button btn = (Button) findViewById(R.id.test);
			autoLocAndLatLong.setChecked(false);
			Spinner locationMode = (Spinner) findViewById(R.id.loc_mode);
			locationMode.setEnabled(false);
			cityText.setEnabled(true);
			cityText.setHint(getResources().getString(R.string.enter_city));

			btn.setEnabled(true);
		} else {
			Button btn = (Button) findViewById(R.id.test);
			autoLocAndLatLong.setChecked(true);
			Spinner locationMode = (Spinner) findViewById(R.id.loc_mode);
			locationMode.setEnabled(true);
			cityText.setEnabled(false);
			cityText.setHint(new StringBuilder(getResources().getString(R.string.uncheck)).append(" '").append(getResources().getString(R.string.my_location)).append("'").toString());
			
			btn.setEnabled(false);
		}
		// Attached after the initial setChecked calls, so restoring the saved state does not fire
		// the listener.
		autoLocAndLatLong.setOnCheckedChangeListener(new LocationModeCheckListener(this));
		Button widget_settings = (Button) findViewById(R.id.widget_setting);
		widget_settings.setOnClickListener(new OpenWidgetSettingsListener(this));
		// This is the same view as cityText.
		EditText et = (EditText)findViewById(R.id.cityText);
		
		// An absent "city" key leaves the field empty.
		String cityName = prefs.getString("city", "");
		et.setText(cityName);
		
		Button btn = (Button)findViewById(R.id.save);
        btn.setOnClickListener(new SaveClickListener(this));
        btn = (Button)findViewById(R.id.more_ixnedex);
        btn.setOnClickListener(new MoreAppsClickListener(this));
        btn = (Button)findViewById(R.id.test);
        // The test button runs the city lookup through the callback built at the start of
        // onCreate.
        btn.setOnClickListener(new CityLookupClickListener(this, cityLookupCallback));

	}
}
