/*
 * Dialog button handler that opens SettingsActivity and finishes the runner activity, so going
 * back from settings does not return to the runner.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSettingsListener implements
		DialogInterface.OnClickListener
{
	final RunnerActivity activity;

	OpenSettingsListener(RunnerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
    	Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
    	activity.startActivity(intent);
    	activity.finish();
	}

}
