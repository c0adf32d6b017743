/*
 * Handles the result of a weather request for the service. On either failure or completion, it
 * clears the conditions loader's loading flag and calls refreshWeather. When a completed request
 * returns a non-null list, it records the update time and applies the list's first element, or
 * reports an empty forecast if the list is empty.
 */
package com.ixnedex.trueweather3dwinter;

import android.util.Log;

import com.a.a.a.a.a.a.d;

import java.util.Date;
import java.util.List;

/**
 * Receives the result of a weather request:
 * - stores the first forecast returned
 * - handles network failures
 * 
 *
 */
final class WeatherCallback implements com.a.a.a.a.a.c.i
{

	final Ixnedex3DWallpaperService service;

	WeatherCallback(final Ixnedex3DWallpaperService service)
	{
		this.service = service;
	}

	@Override
	public final void a(int paramInt)
	{
	}

	// Request failed
	@Override
	public final void a(final Exception e)
	{
		Log.d(Ixnedex3DWallpaperService.logTag, "Network failure: " + e.getLocalizedMessage());
		service.conditionsLoader.loading = false;
		service.refreshWeather();
		return;
	}

	// Request finished
	@Override
	@SuppressWarnings("unchecked")
	public final void a(Object obj1, Object obj2)
	{
		service.conditionsLoader.loading = false;

		if (obj1 != null)
		{
			service.conditionsLoader.lastUpdated = new Date();
			// Only element 0 is used; any further entries are ignored.
			if (((List)obj1).size() != 0)
			{
				service.conditionsLoader.applyForecast(((List<d>)obj1).get(0));
			}
			else
			{
				service.conditionsLoader.onEmptyForecast();
			}
		}
		service.refreshWeather();
	}
}
