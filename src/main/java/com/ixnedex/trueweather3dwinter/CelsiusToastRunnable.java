/*
 * Shows a long toast with the first loaded forecast entry in Celsius; WeatherLoadCallback posts it
 * to the settings activity's handler.
 */
package com.ixnedex.trueweather3dwinter;

import android.widget.Toast;

import com.a.a.a.a.a.a.d;

final class CelsiusToastRunnable implements Runnable
{
	final WeatherLoadCallback callback;
	private final d forecast;

	CelsiusToastRunnable(WeatherLoadCallback callback, d forecast)
	{
		this.callback = callback;
		this.forecast = forecast;
	}

	@Override
	public final void run()
	{
        // The text is forecast.d(), a colon, the integer forecast.a().f() with a degree sign and
        // C, then forecast.a().a().
        Toast.makeText(callback.activity.getApplicationContext(), String.valueOf(forecast.d()) + ": " + Integer.toString(forecast.a().f()) + (char) 0x00B0 + "C " + forecast.a().a(), Toast.LENGTH_LONG).show();
	}
}
