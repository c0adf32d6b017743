/*
 * Click handler on the settings screen that opens WidgetSettingsActivity. It leaves
 * SettingsActivity running, so going back returns there.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Intent;
import android.view.View;

final class OpenWidgetSettingsListener implements
		View.OnClickListener
{
	final SettingsActivity activity;

	OpenWidgetSettingsListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intentWS = new Intent(activity.getApplicationContext(), WidgetSettingsActivity.class);
		activity.startActivity(intentWS); 
	}

}
