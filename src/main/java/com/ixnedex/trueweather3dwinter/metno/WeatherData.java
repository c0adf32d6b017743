/*
 * A shared result object that MetXmlHandler clears and refills on each parse; the 100 slots cap
 * how many instants are kept.
 */
package com.ixnedex.trueweather3dwinter.metno;

/**
 * The points of the last met.no forecast read, in forecast order (unused slots null); current is
 * the forecast's first point and interpolated the scratch point written for now.
 */
public final class WeatherData {
	public final ForecastPoint[] points = new ForecastPoint[100];
	public ForecastPoint current;
	public final ForecastPoint interpolated = new ForecastPoint();
}
