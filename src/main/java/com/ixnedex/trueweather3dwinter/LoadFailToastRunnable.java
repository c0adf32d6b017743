/*
 * Shows a fixed failure toast. WeatherLoadCallback posts it to the settings activity's handler
 * when the load reports an exception.
 */
package com.ixnedex.trueweather3dwinter;

import android.widget.Toast;

final class LoadFailToastRunnable implements Runnable
{
	final WeatherLoadCallback callback;

	LoadFailToastRunnable(WeatherLoadCallback callback)
	{
		this.callback = callback;
	}

    @Override
	public final void run()
	{
        Toast.makeText(callback.activity.getApplicationContext(), "Fail to load data!", Toast.LENGTH_LONG).show();
	}
}
