/*
 * Computes the moon's illuminated share as a percentage, and whether it is shrinking, once in the
 * constructor from the system clock. The getters only return those stored values, so a later
 * moment needs a new instance.
 */
package com.ixnedex.trueweather3dwinter.astro;

/**
 * The moon's phase at the moment of construction, from its mean elongation, anomaly and the sun's
 * anomaly with the main periodic terms (Meeus, Astronomical Algorithms ch. 48, within about 1%).
 */
public final class MoonPhase
{

	final float percent;
	final boolean waning;

	public MoonPhase()
	{
		// Julian centuries since J2000.0 (2000-01-01 12:00 UTC).
		final double t = (System.currentTimeMillis() - 946728000000L) / 86400000d / 36525;
		final double d = Math.toRadians(297.8501921 + 445267.1114034 * t);
		final double m = Math.toRadians(357.5291092 + 35999.0502909 * t);
		final double mm = Math.toRadians(134.9633964 + 477198.8675055 * t);
		// Phase angle in degrees: 180 at new moon, 0 at full moon.
		final double i = 180 - Math.toDegrees(d) - 6.289 * Math.sin(mm) + 2.100 * Math.sin(m)
				- 1.274 * Math.sin(2 * d - mm) - 0.658 * Math.sin(2 * d) - 0.214 * Math.sin(2 * mm)
				- 0.110 * Math.sin(d);
		// The share is (1 + cos i) / 2, scaled to 0-100: i = 180 gives 0, i = 90 gives 50, i = 0
		// gives 100.
		percent = (float) ((1 + Math.cos(Math.toRadians(i))) * 50);
		// Past full moon the elongation 180 - i lies between 180 and 360 degrees: its sine, as sin i, is negative.
		waning = Math.sin(Math.toRadians(i)) < 0;
	}

	public float getPercent()
	{
		return percent;
	}

	public boolean isWaning()
	{
		return waning;
	}

}
