package com.ixnedex.trueweather3dwinter;

import android.widget.Toast;

import com.a.a.a.a.a.a.d;
import com.ixnedex.trueweather3dwinter.model.UnitConversions;

/**
 * Same layout as the Celsius toast, but the temperature goes through UnitConversions.convertTemperature
 * first and is followed by F.
 */
final class FahrenheitToastRunnable implements Runnable
{
	final WeatherLoadCallback callback;
	private final d forecast;

	FahrenheitToastRunnable(WeatherLoadCallback callback, d forecast)
	{
		this.callback = callback;
		this.forecast = forecast;
	}

	@Override
	public final void run()
	{
        Toast.makeText(
        		callback.activity.getApplicationContext(), 
        		String.valueOf(forecast.d()) + ": " + Integer.toString(UnitConversions.convertTemperature(forecast.a().f())) + (char) 0x00B0 + "F " + forecast.a().a(), 
        		Toast.LENGTH_LONG
        ).show();
	}
}
