/*
 * Stores the fine-graphics toggle's new checked state in activity.prefs under the key
 * WeatherPrefs.isFineGraphicsShown reads, where an unset key counts as off.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Toggle button listener
 *
 */
final class FineGraphicsToggleListener implements CompoundButton.OnCheckedChangeListener {
  final WidgetSettingsActivity activity;
  
  FineGraphicsToggleListener(WidgetSettingsActivity a) {
      activity = a;
  }

  @Override public final void onCheckedChanged(CompoundButton cButton, boolean b) {
      SharedPreferences.Editor editor = activity.prefs.edit();
      // Set or unset the flag
      if (b) editor.putBoolean("widget_is_fine_graphics", true);
      else editor.putBoolean("widget_is_fine_graphics", false);
      // commit writes synchronously, so the flag is stored before the callback returns.
      editor.commit();            
      
  }
}
