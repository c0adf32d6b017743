/*
 * Computes today's sunrise, sunset, dawn and dusk for the tracker's location and caches each as
 * minutes since midnight, using -1 when the calculator returns no time. refresh does nothing until
 * the LocationResolver has a location, so the earlier values (-1 at first) stay in place.
 * DayTimeTracker reads the minute fields, and getSunrise and getSunset format the cached Calendars
 * with the tracker's HH:mm format.
 */
package com.ixnedex.trueweather3dwinter;

import com.ixnedex.trueweather3dwinter.sun.GeoPoint;
import com.ixnedex.trueweather3dwinter.sun.SunCalculator;

import java.util.Calendar;
import java.util.TimeZone;

/** Holds the sunrise, sunset, dawn and dusk times of the current location,
 * each in minutes of the day (-1 if not known).
 * 
 */
public final class SunTimes
{

	final DayTimeTracker tracker;
	/**
	 * Minutes since midnight (0 to 1439) or -1 when unknown; for example, 6:45 is stored as 405.
	 */
	int sunriseMinutes;
	int sunsetMinutes;
	int dawnMinutes;
	int duskMinutes;
	int unusedMinutes;
	int unusedMinutes2;
	Calendar sunriseTime;
	Calendar sunsetTime;

	public SunTimes(final DayTimeTracker tracker)
	{
		this.tracker = tracker;
		sunriseMinutes = -1;
		sunsetMinutes = -1;
		dawnMinutes = -1;
		duskMinutes = -1;
		unusedMinutes = -1;
		unusedMinutes2 = -1;
		sunriseTime = null;
		sunsetTime = null;
	}

	final void refresh()
	{
		if (tracker.locationInfo != null && tracker.locationInfo.hasLocation())
		{
			// The calculator receives the default time zone from Calendar, so the minutes are
			// local clock times.
			final Calendar now = Calendar.getInstance();
			final TimeZone tz = now.getTimeZone();
			final GeoPoint location = new GeoPoint(tracker.locationInfo.latitude, tracker.locationInfo.longitude);
			final SunCalculator sunCalculator = new SunCalculator(location, tz);
			sunriseTime = sunCalculator.getSunrise(now);
			if (sunriseTime != null)
			{
				@SuppressWarnings("deprecation")
				final int i = sunriseTime.getTime().getHours() * 60;
				sunriseMinutes = i + sunriseTime.getTime().getMinutes();
			}
			else
			{
				// Resetting to -1 makes a missing result replace the previous refresh's value
				// instead of keeping it.
				sunriseMinutes = -1;
			}
			sunsetTime = sunCalculator.getSunset(now);
			if (sunsetTime != null)
			{
				@SuppressWarnings("deprecation")
				final int j = sunsetTime.getTime().getHours() * 60;
				sunsetMinutes = j + sunsetTime.getTime().getMinutes();
			}
			else
			{
				sunsetMinutes = -1;
			}
			final Calendar d1 = sunCalculator.getDawn(now);
			if (d1 != null)
			{
				@SuppressWarnings("deprecation")
				final int k = d1.getTime().getHours() * 60;
				dawnMinutes = k + d1.getTime().getMinutes();
			}
			else
			{
				dawnMinutes = -1;
			}
			final Calendar d2 = sunCalculator.getDusk(now);
			if (d2 != null)
			{
				@SuppressWarnings("deprecation")
				final int l = d2.getTime().getHours() * 60;
				duskMinutes = l + d2.getTime().getMinutes();
			}
			else
			{
				duskMinutes = -1;
			}
		}
	}

	final String getSunrise()
	{
		// Returns ??:?? until a sunrise Calendar has been computed.
		return sunriseTime == null ? "??:??" : tracker.timeFormat.format(sunriseTime.getTime());
	}

	final String getSunset()
	{
		return sunsetTime == null ? "??:??" : tracker.timeFormat.format(sunsetTime.getTime());
	}

}
