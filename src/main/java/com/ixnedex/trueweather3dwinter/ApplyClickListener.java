/*
 * Closes the settings screen on click after bumping the stored refresh counter, which makes
 * WeatherPrefs.needsRefresh return true until the counter is reset.
 */
package com.ixnedex.trueweather3dwinter;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
  final WidgetSettingsActivity activity;
  
  ApplyClickListener(WidgetSettingsActivity a) {
      activity = a;
  }

  @Override public final void onClick(View v) {
      WeatherPrefs weatherPrefs = new WeatherPrefs(activity.getApplicationContext());
      weatherPrefs.incrementRefreshCount();
      activity.finish();
  }
}
