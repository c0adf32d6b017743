/*
 * Holds one set of current conditions, filled through setters. setConditionText and
 * setConditionCode are aliases for setCondition and setIcon. The wind is stored once in km/h and
 * converted when read, and getCondition turns the icon code into a Condition.
 */
package com.ixnedex.trueweather3dwinter.model;

import com.ixnedex.trueweather3dwinter.weather.Condition;

import java.util.Locale;

/**
 * Current conditions of one place. Temperatures are kept in °C and °F, the wind value in km/h.
 */
public final class CurrentConditions {
	/**
	 * Condition texts that go with a partly cloudy icon.
	 */
	public final String[] knownConditions = { "Partly Cloudy", "Partly Sunny", "Mostly Cloudy", "Mostly Sunny" };

	private int temperature;
	private int convertedTemperature;
	private String wind;
	private int windValue;
	private String humidity;
	private String condition;
	private String icon;
	private String forecastInformation;
	private long time;
	private float precipitation;

	public void setTemperature(int celsius) { temperature = celsius; }
	public void setConvertedTemperature(int fahrenheit) { convertedTemperature = fahrenheit; }
	public void setWind(String wind) { this.wind = wind; }
	public void setWindValue(int kph) { windValue = kph; }
	public void setHumidity(String humidity) { this.humidity = humidity; }
	public void setCondition(String text) { condition = text; }
	public void setIcon(String code) { icon = code; }
	public void setConditionText(String text) { setCondition(text); }
	public void setConditionCode(String code) { setIcon(code); }
	public void setForecastInformation(String place) { forecastInformation = place; }
	public void setTime(long time) { this.time = time; }
	public void setPrecipitation(float mm) { precipitation = mm; }

	public String getConditionText() { return condition; }
	public String getConditionCode() { return icon; }
	/**
	 * The int is boxed, so this never returns null.
	 */
	public Integer getTemperatureCelsius() { return temperature; }
	public Integer getTemperatureFahrenheit() { return convertedTemperature; }
	public int getWindKph() { return windValue; }
	/**
	 * For example, 36 km/h gives 36 / 1.609344 = 22.37, rounded to 22 mph; getWindMs gives 36 /
	 * 3.6 = 10 m/s.
	 */
	public int getWindMph() { return Math.round(windValue / 1.609344f); }
	public int getWindMs() { return Math.round(windValue / 3.6f); }
	public String getHumidity() { return humidity; }
	public String getLocationName() { return forecastInformation; }

	/**
	 * The code without "weather_", upper-cased, names the condition; an unknown or missing code
	 * gives UNKNOWN.
	 */
	public Condition getCondition() {
		try {
			// For example, "weather_chance_rain" gives CHANCE_RAIN. A null icon throws
			// NullPointerException and a code that names no constant throws
			// IllegalArgumentException; both are caught below.
			return Condition.valueOf(icon.replace("weather_", "").toUpperCase(Locale.US));
		} catch (Exception e) {
			return Condition.UNKNOWN;
		}
	}
}
