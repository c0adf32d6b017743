/*
 * Constants that CurrentConditions.getCondition matches by name after stripping a code's prefix;
 * UNKNOWN is its fallback for unmatched codes.
 */
package com.ixnedex.trueweather3dwinter.weather;

/**
 * Condition named by a provider 0 condition code: "weather_partly_cloudy" is PARTLY_CLOUDY.
 */
public enum Condition
{
	UNKNOWN,
	CLEAR,
	PARTLY_CLOUDY,
	MOSTLY_CLOUDY,
	CLOUDY,
	MIST,
	FOG,
	DRIZZLE,
	LOW_RAIN,
	RAIN,
	CHANCE_RAIN,
	THUNDERSTORM,
	CHANCE_TSTROM,
	SNOW,
	CHANCE_SNOW,
	FLURRIES,
	SNOW_RAIN,
	ICY_SLEET
}
