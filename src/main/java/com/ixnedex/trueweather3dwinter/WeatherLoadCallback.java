/*
 * Receives the outcome of a weather load started from SettingsActivity and reports it as a toast.
 * Each toast runnable is posted through activity.handler. On success it checks the units spinner
 * and shows the first forecast in Celsius or Fahrenheit.
 */
package com.ixnedex.trueweather3dwinter;

import android.widget.Spinner;

import com.a.a.a.a.a.a.d;

import java.util.List;

final class WeatherLoadCallback implements com.a.a.a.a.a.c.i
{
	final SettingsActivity activity;

	WeatherLoadCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The int callback is ignored.
	 */
	@Override
	public final void a(int progress)
	{
	}

	@Override
	public final void a(Exception e)
	{
        activity.handler.post(new LoadFailToastRunnable(this));
	}

	@Override
	public final void a(Object obj, Object additionalData)
	{
        // A null result shows no toast at all.
        if (obj == null) return;
        try
        {
            List<d> forecasts = (List<d>) (obj);

            Spinner spinnerSI = (Spinner) activity.findViewById(R.id.units);
            // The unit is read from the settings spinner when the result arrives, mapped through
            // siUnitsValues. Any value other than "0" means Fahrenheit.
            String item = ((CharSequence) SettingsActivity.siUnitsValues.getItem(spinnerSI.getSelectedItemPosition())).toString();

            boolean showFahrenheit = !item.equals("0");

            if (forecasts.size() == 0)
            {
                activity.handler.post(new NoDataToastRunnable(this));
            }
            else
            {
                // Only the first entry of the list is shown.
                d forecast = forecasts.get(0);
                if (!showFahrenheit)
                {
                    activity.handler.post(new CelsiusToastRunnable(this,forecast));
                }
                else
                {
                    activity.handler.post(new FahrenheitToastRunnable(this,forecast));
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception above, including a failed cast or spinner lookup, ends in the failure
            // toast.
            activity.handler.post(new ParseFailToastRunnable(this));
        }		
	}

}
