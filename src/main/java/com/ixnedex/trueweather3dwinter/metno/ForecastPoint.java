/*
 * A plain mutable record that MetXmlHandler fills field by field. Precipitation and symbol come
 * from a period element, and the other values come from the instant element at the same time.
 */
package com.ixnedex.trueweather3dwinter.metno;

import java.util.Date;

/**
 * One met.no forecast time. A point is valid once a period ending at it has given its
 * precipitation (mm over periodMillis) and symbol number.
 */
public final class ForecastPoint {
	public Date time;
	public boolean valid;
	public float temperature;
	public float windSpeed;       // m/s
	public String windDirection;  // e.g. "NW"
	public float windDegrees;
	public float humidity;
	public float pressure;
	public float cloudiness;
	public float fog;
	public float precipitation;
	public int symbol;
	public long periodMillis;
}
