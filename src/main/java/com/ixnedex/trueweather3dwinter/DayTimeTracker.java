/*
 * Converts the clock time into dayTime on a 24-unit scale where sunrise is 0 and sunset is 12, so
 * day and night each fill 12 units however long they last. updateDayTime first refreshes the
 * shared SunTimes, then takes the hour and minute from the given Date or, when it is null, from
 * the current Calendar. If sunrise or sunset is -1, a fixed mapping with 6:00 at 0 is used
 * instead.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Tracks the time of day used by the wallpaper.
 * 
 * The day time is scaled so that sunrise maps to 0 and sunset to 12.
 * Without sun times for the location, 6:00 maps to 0 and 18:00 to 12.
 * 
 */
public final class DayTimeTracker
{

	DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public float dayTime;
	public LocationResolver locationInfo;
	final Handler refreshHandler = new ForceUpdateHandler(this);
	public SunTimes sunTimes;

	public DayTimeTracker(Context context)
	{
		locationInfo = new LocationResolver(context);
		sunTimes = new SunTimes(this);
		sunTimes.refresh();
		dayTime = 0.0f;
	}

	public final void updateDayTime(final Date date)
	{
		sunTimes.refresh();

		int h = 0, min = 0;
		if (date == null)
		{
			final Calendar c = Calendar.getInstance();
			h = c.get(Calendar.HOUR_OF_DAY);
			min = c.get(Calendar.MINUTE);
		}
		else
		{
			h = date.getHours();
			min = date.getMinutes();
		}

		if (sunTimes == null || sunTimes.sunriseMinutes == -1 || sunTimes.sunsetMinutes == -1)
		{
			// Fixed mapping: 18:30 gives 18.5 - 6 = 12.5, and 3:00 gives -3, which wraps to 21.
			dayTime = h * 1.0f + min * 1.0f / 60f;
			dayTime -= 6;
			if (dayTime < 0)
			{
				dayTime += 24;
			}
		}

		else
		{
			float e;
			// Minutes since midnight, the same unit as the SunTimes fields.
			final float currentTime = 1.0f * h * 60f + min;
			// Sunrise before sunset in clock minutes is the normal case; the else-if branch
			// handles daylight that crosses midnight.
			if (sunTimes.sunriseMinutes <= sunTimes.sunsetMinutes)
			{
				if (currentTime >= sunTimes.sunriseMinutes && currentTime < sunTimes.sunsetMinutes)
				{
					e = 0.0f + (currentTime - sunTimes.sunriseMinutes) * (12f / (sunTimes.sunsetMinutes - sunTimes.sunriseMinutes));
				}
				else
				{
					// Night crosses midnight, so times before sunset get 1440 added. Example:
					// sunrise 360, sunset 1080, currentTime 60 gives (1500 - 1080) * 12/720 = 7,
					// so e = 19.
					e = 12.0f + ((currentTime < sunTimes.sunsetMinutes ? currentTime + 1440f : currentTime) - sunTimes.sunsetMinutes)
					* (12f / (sunTimes.sunriseMinutes + 1440 - sunTimes.sunsetMinutes));
					if (e >= 24f)
					{
						e = 0f;
					}
					if (sunTimes.duskMinutes != -1 && currentTime >= sunTimes.duskMinutes || sunTimes.dawnMinutes != -1 && currentTime < sunTimes.dawnMinutes)
					{

					}
				}
			}
			else if (currentTime >= sunTimes.sunriseMinutes || currentTime < sunTimes.sunsetMinutes)
			{
				e = 0.0f + ((currentTime < sunTimes.sunriseMinutes ? currentTime + 1440f : currentTime) - sunTimes.sunriseMinutes)
				* (12f / (sunTimes.sunsetMinutes + 1440 - sunTimes.sunriseMinutes));
				if (e >= 24f)
				{
					e = 0f;
				}
			}
			else
			{
				e = 12.0f + (currentTime - sunTimes.sunsetMinutes) * (12f / (sunTimes.sunriseMinutes - sunTimes.sunsetMinutes));
				if (sunTimes.dawnMinutes != -1 && currentTime >= sunTimes.duskMinutes || sunTimes.dawnMinutes != -1 && currentTime < sunTimes.dawnMinutes)
				{

				}
			}
			Log.d("TW3D", "DAY TIME: " + e); 
			dayTime = e;
		}
	}

}
