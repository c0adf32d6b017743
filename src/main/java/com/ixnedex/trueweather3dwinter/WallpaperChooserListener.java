/*
 * Dialog button handler that opens the system live wallpaper chooser, with a toast asking the user
 * to pick this app. It then finishes the runner activity whether or not the chooser opened.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

final class WallpaperChooserListener implements
		DialogInterface.OnClickListener
{
	final RunnerActivity activity;

	WallpaperChooserListener(RunnerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Resources resources = activity.getResources();

		 Intent intent = new Intent();
	        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	        // If no activity handles the chooser action, ActivityNotFoundException is caught and a
	        // toast says the chooser was not found.
	        try
	        {
	            activity.startActivity(intent);

	    		// The toast joins the please-select string, the app name and a closing double
	    		// quote.
	    		Toast.makeText(activity.getApplicationContext(), resources.getString(R.string.please_select) + resources.getString(R.string.app_name)+"\"", Toast.LENGTH_LONG).show();
	        }
	        catch (ActivityNotFoundException ex)
	        {
	            Toast.makeText(activity.getApplicationContext(), resources.getString(R.string.not_found_wallpaper_chooser), Toast.LENGTH_LONG).show();
	        }
	        // The result is set to OK with the chooser intent on both paths, just before the
	        // activity finishes.
	        activity.setResult(Activity.RESULT_OK, intent);
	        activity.finish();
	}

}
