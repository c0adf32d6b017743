/*
 * Shown when the loaded forecast list is empty. WeatherLoadCallback posts it to the settings
 * activity's handler.
 */
package com.ixnedex.trueweather3dwinter;

import android.widget.Toast;

final class NoDataToastRunnable implements Runnable
{
	final WeatherLoadCallback callback;

	NoDataToastRunnable(WeatherLoadCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
        Toast.makeText(callback.activity.getApplicationContext(), "No DATA, check city name!", Toast.LENGTH_LONG).show();
	}
}
