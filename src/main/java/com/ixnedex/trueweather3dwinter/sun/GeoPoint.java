/*
 * An immutable coordinate pair that SunCalculator reads through its package-private fields; no
 * range check is applied.
 */
package com.ixnedex.trueweather3dwinter.sun;

/** A place on the earth, in degrees (north and east positive). */
public final class GeoPoint
{

	final double latitude;
	final double longitude;

	public GeoPoint(final double latitude, final double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
