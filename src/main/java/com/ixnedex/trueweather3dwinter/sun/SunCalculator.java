/*
 * The four public getters differ only in zenith and direction, and all share compute. compute
 * estimates the event's time of day in UT from the day of year and the longitude, then converts
 * that to the zone's wall clock on the same calendar day. Only the year, month and day of the
 * argument are read; its time of day and its zone are ignored.
 */
package com.ixnedex.trueweather3dwinter.sun;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sunrise, sunset, dawn and dusk of a place by the almanac sunrise equation (good to a minute or two).
 * Each result is a Calendar in the calculator's time zone on the given day, or null when the sun
 * does not cross that zenith on that day (polar day or night).
 */
public final class SunCalculator
{

	static final double OFFICIAL_ZENITH = 90.833;
	static final double CIVIL_ZENITH = 96;

	final GeoPoint location;
	final TimeZone timeZone;

	public SunCalculator(final GeoPoint location, final TimeZone timeZone)
	{
		this.location = location;
		this.timeZone = timeZone;
	}

	public Calendar getSunrise(final Calendar day)
	{
		return compute(day, OFFICIAL_ZENITH, true);
	}

	public Calendar getSunset(final Calendar day)
	{
		return compute(day, OFFICIAL_ZENITH, false);
	}

	public Calendar getDawn(final Calendar day)
	{
		return compute(day, CIVIL_ZENITH, true);
	}

	public Calendar getDusk(final Calendar day)
	{
		return compute(day, CIVIL_ZENITH, false);
	}

	private Calendar compute(final Calendar day, final double zenith, final boolean rising)
	{
		// Approximate time of the event in days of the year, then the sun's mean anomaly,
		// true longitude, right ascension (hours, same quadrant as the longitude) and declination.
		final double lngHour = location.longitude / 15;
		// Rising starts from a guess of 06:00 local mean time and setting from 18:00; lngHour
		// turns east longitude into hours, e.g. 15 degrees east gives 1.
		final double t = day.get(Calendar.DAY_OF_YEAR) + ((rising ? 6 : 18) - lngHour) / 24;
		final double m = 0.9856 * t - 3.289;
		final double l = normalize(m + 1.916 * sin(m) + 0.020 * sin(2 * m) + 282.634, 360);
		double ra = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(l)))), 360);
		// atan returns only -90..90 degrees, so ra is moved into the same 90-degree quadrant as l
		// before dividing by 15 turns it into hours.
		ra = (ra + Math.floor(l / 90) * 90 - Math.floor(ra / 90) * 90) / 15;
		final double sinDec = 0.39782 * sin(l);
		final double cosDec = Math.cos(Math.asin(sinDec));
		final double cosH = (cos(zenith) - sinDec * sin(location.latitude)) / (cosDec * cos(location.latitude));
		if (cosH > 1 || cosH < -1)
		{
			return null;
		}
		double h = Math.toDegrees(Math.acos(cosH));
		if (rising)
		{
			// Rising comes before the sun's transit, so its hour angle is taken as 360 - H.
			h = 360 - h;
		}
		final double ut = h / 15 + ra - 0.06571 * t - 6.622 - lngHour;
		final Calendar result = Calendar.getInstance(timeZone);
		result.clear();
		result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 12, 0);
		// The zone offset is read at local noon of that day, so ut 5.5 in a +2 h zone gives local
		// 7.5.
		final double local = normalize(ut + timeZone.getOffset(result.getTimeInMillis()) / 3600000d, 24);
		// Set as wall-clock minutes of that day, so a daylight saving change earlier in the day counts.
		result.set(Calendar.HOUR_OF_DAY, 0);
		// Minutes past 59 roll over into hours, e.g. local 7.5 gives minute 450, which is 07:30.
		result.set(Calendar.MINUTE, (int) Math.round(local * 60));
		return result;
	}

	private static double normalize(final double value, final double range)
	{
		// Wraps the value into [0, range): -30 with range 360 gives 330, and 25.5 with range 24
		// gives 1.5.
		return value - Math.floor(value / range) * range;
	}

	private static double sin(final double degrees)
	{
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(final double degrees)
	{
		return Math.cos(Math.toRadians(degrees));
	}

}
