/*
 * Handles the units spinner on the widget settings screen. It stores the chosen value under
 * "units" in the activity's preferences, then relabels the wind and precipitation checkboxes.
 * Position 0 gets the widget_wind_metric and widget_precipitation_metric strings, and any other
 * position gets the inch strings.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

public final class UnitSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final WidgetSettingsActivity settingsActivity;

	public UnitSpinnerListener(WidgetSettingsActivity activity)
	{
		settingsActivity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The saved value is the adapter item text at the selected position, read from
		// WidgetSettingsActivity's static unitsValuesAdapter, not the position number itself.
		String item = (String) WidgetSettingsActivity.unitsValuesAdapter.getItem(position);
		SharedPreferences.Editor edit = settingsActivity.prefs.edit();
		edit.putString("units", item);
		edit.commit();
		final CheckBox sw = (CheckBox) settingsActivity.findViewById(R.id.show_wind);
		
		if(position != 0)
		{
			sw.setText(settingsActivity.getResources().getString(R.string.widget_wind_inch));
		}
		else
		{
			sw.setText(settingsActivity.getResources().getString(R.string.widget_wind_metric));
		}
		
		final CheckBox sp = (CheckBox) settingsActivity.findViewById(R.id.show_precipitation);
		
		if(position != 0)
		{
			sp.setText(settingsActivity.getResources().getString(R.string.widget_precipitation_inch));
		}
		else
		{
			sp.setText(settingsActivity.getResources().getString(R.string.widget_precipitation_metric));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView <?> adapterview)
	{
	}
}
