/*
 * Weather states the wallpaper can show; WeatherCheckThread applies LIC_ERR while updates are
 * disabled.
 */
package com.ixnedex.trueweather3dwinter;

/**
 * WeatherConditionEnum
 * 
 */
public enum WeatherCondition
{
	CLEAR,
	MOSTLY_SUNNY,
	PARTLY_SUNNY,
	CLOUDY,
	MOSTLY_CLOUDY,
	RAIN,
	LIGHT_RAIN,
	CHANCE_RAIN,
	CHANCE_STORM,
	CHANCE_SNOW,
	STORM,
	TSTORM,
	TSTORM_CHANCE,
	FOG,
	SNOW,
	RAIN_SNOW,
	LIGHT_SNOW,
	LIC_ERR

}
