/*
 * Posted by WeatherLoadCallback when handling a loaded result throws, for example on a failed cast
 * to the forecast list. It shows a fixed failure toast.
 */
package com.ixnedex.trueweather3dwinter;

import android.widget.Toast;

final class ParseFailToastRunnable implements Runnable
{
	final WeatherLoadCallback callback;

	ParseFailToastRunnable(WeatherLoadCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
        Toast.makeText(callback.activity.getApplicationContext(), "Fail to load data!", Toast.LENGTH_LONG).show();
	}
}
