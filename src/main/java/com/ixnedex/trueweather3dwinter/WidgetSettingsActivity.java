/*
 * Shows the home-screen widget options, using the same preferences file as the wallpaper settings.
 * Units and transparency are restored into spinners by matching stored strings against value
 * adapters, in the same way as SettingsActivity. Five checkboxes are restored from boolean
 * preferences. Every listener is attached only after the initial state is set, and any non-zero
 * units setting swaps the precipitation and wind labels.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class WidgetSettingsActivity extends Activity {

	SharedPreferences prefs;
    public static ArrayAdapter transparencyValuesAdapter;
    public static ArrayAdapter transparencyAdapter;
    public static ArrayAdapter unitsValuesAdapter;
    public static ArrayAdapter unitsAdapter;
	
	/**
	 * Selects the index of the first exact match of value in adapter. It returns false and changes
	 * nothing on a null argument or no match.
	 */
	private static boolean selectWidgetSpinnerItem(Spinner spinner, String value, ArrayAdapter adapter){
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
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		prefs = getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE);
		// Parses the stored units string. A stored value that is not an integer throws
		// NumberFormatException here, before the layout is set.
		int units = Integer.valueOf(prefs.getString("units", "0"));
		
		setContentView(R.layout.widget_settings);

		setResult(RESULT_CANCELED);	
		
		unitsAdapter = ArrayAdapter.createFromResource(
        this, R.array.SI_units, android.R.layout.simple_spinner_item);
		if(unitsAdapter != null) unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitsValuesAdapter = ArrayAdapter.createFromResource(
        this, R.array.SI_units_values, android.R.layout.simple_spinner_item);
		
		transparencyAdapter = ArrayAdapter.createFromResource(
        this, R.array.widget_trans, android.R.layout.simple_spinner_item);
		if(transparencyAdapter != null) transparencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		transparencyValuesAdapter = ArrayAdapter.createFromResource(
        this, R.array.widget_trans_values, android.R.layout.simple_spinner_item);
				 				
		Spinner sUnits = (Spinner)findViewById(R.id.units);
		sUnits.setAdapter(unitsAdapter);
		
		
		// Reads "units" a second time as a string, to match against the value adapter.
		selectWidgetSpinnerItem(sUnits, prefs.getString("units", "0"), unitsValuesAdapter);
		sUnits.setOnItemSelectedListener(new UnitSpinnerListener(this));
				
		Spinner sTransparent = (Spinner) findViewById(R.id.transparent);
		sTransparent.setAdapter(transparencyAdapter);
		// A missing "widget_transparency" key falls back to "30".
		selectWidgetSpinnerItem(sTransparent, prefs.getString("widget_transparency", "30"), transparencyValuesAdapter);
		sTransparent.setOnItemSelectedListener(new TransparencySelectListener(this));
		
		CheckBox check_cl = (CheckBox) findViewById(R.id.show_cloudiness);
    	// These widget flags are read with getBoolean, unlike the string-typed flags in
    	// SettingsActivity, so they must be written with putBoolean.
    	if (prefs.getBoolean("widget_is_cloudiness", true)) {
    		check_cl.setChecked(true);
    	} else {
    		check_cl.setChecked(false);
    	}

    	// listen for checkbox changes
    	check_cl.setOnCheckedChangeListener(new CloudinessToggleListener(this));
		
		
    	CheckBox check_pr = (CheckBox) findViewById(R.id.show_precipitation);
    	// Any non-zero units value, not just 1, switches this label to the _inch string resource.
    	if(units!=0) {
    		check_pr.setText(getResources().getString(R.string.widget_precipitation_inch));
    	}
    	if (prefs.getBoolean("widget_is_precipitation", true)) {
    		check_pr.setChecked(true);
    	} else {
    		check_pr.setChecked(false);
    	}

    	// listen for checkbox changes
    	check_pr.setOnCheckedChangeListener(new PrecipitationToggleListener(this));

		CheckBox check_w = (CheckBox) findViewById(R.id.show_wind);
    	if(units!=0) {
    		check_w.setText(getResources().getString(R.string.widget_wind_inch));
    	}
		
    	// Wind, humidity and fine graphics default to off, while cloudiness and precipitation
    	// default to on.
    	if (prefs.getBoolean("widget_is_wind", false)) {
    		check_w.setChecked(true);
    	} else {
    		check_w.setChecked(false);
    	}

    	// listen for checkbox changes
    	check_w.setOnCheckedChangeListener(new WindToggleListener(this));
		
		
    	CheckBox check_h = (CheckBox) findViewById(R.id.show_humidity);
    	if (prefs.getBoolean("widget_is_humidity", false)) {
    		check_h.setChecked(true);
    	} else {
    		check_h.setChecked(false);
    	}

    	// listen for checkbox changes
    	check_h.setOnCheckedChangeListener(new HumidityToggleListener(this));

    	CheckBox check_graphics = (CheckBox) findViewById(R.id.fine_graphics);
    	if (prefs.getBoolean("widget_is_fine_graphics", false)) {
    		check_graphics.setChecked(true);
    	} else {
    		check_graphics.setChecked(false);
    	}

    	// listen for checkbox changes
    	check_graphics.setOnCheckedChangeListener(new FineGraphicsToggleListener(this));
		
		
		// The update button gets its listener last, after every control has been restored.
		Button update = (Button) findViewById(R.id.widget_update);
		update.setOnClickListener(new ApplyClickListener(this));
		
	}
}
