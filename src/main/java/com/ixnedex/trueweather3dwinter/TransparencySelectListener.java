/*
 * Saves the transparency item picked in the settings spinner as a string under
 * widget_transparency, which WeatherPrefs.getTransparencyAlpha later turns into an alpha mask.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Transparency spinner item select listener
 *
 */
public final class TransparencySelectListener implements AdapterView.OnItemSelectedListener {
  final WidgetSettingsActivity activity;
  
  public TransparencySelectListener(WidgetSettingsActivity a) {
      activity = a;
  }

  @Override public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      // The item is looked up by position in the activity's static adapter and must be a
      // whole-number string, because getTransparencyAlpha parses it with Integer.valueOf.
      String name = (String)WidgetSettingsActivity.transparencyValuesAdapter.getItem(position);
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putString("widget_transparency", name);
      editor.commit();
  }
  
  @Override public final void onNothingSelected(AdapterView parent) {}
}
