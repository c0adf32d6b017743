/*
 * Shows the launcher dialog as soon as the activity is created. Its positive, negative and cancel
 * actions are each handled by a separate listener class that receives this activity.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Launcher entry: a dialog that opens the live wallpaper chooser or the settings screen.
 * Cancelling the dialog finishes the activity.
 */
public class RunnerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.runner_message);
		builder.setPositiveButton(R.string.set_wallpaper, new WallpaperChooserListener(this));
		builder.setNegativeButton(R.string.settings, new OpenSettingsListener(this));
		builder.setOnCancelListener(new FinishOnCancelListener(this));
		// Nothing here finishes the activity; that is left to the listeners.
		builder.create().show();
	}
}
