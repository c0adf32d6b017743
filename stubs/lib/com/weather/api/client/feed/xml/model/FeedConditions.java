// Stand-in for the weather library's conditions of one time: temperatures in °C (-999 missing),
// wind a km/h number as text ("--" missing), humidity in percent, time in epoch ms.
package com.weather.api.client.feed.xml.model;

public class FeedConditions {
	private final long time;
	private final int temperature;
	private final int low;
	private final int high;
	private final String wind;
	private final int humidity;
	private String condition;
	private String icon;

	public FeedConditions(long time, int temperature, int low, int high, String wind, int humidity, String condition, String icon) {
		this.time = time;
		this.temperature = temperature;
		this.low = low;
		this.high = high;
		this.wind = wind;
		this.humidity = humidity;
		this.condition = condition;
		this.icon = icon;
	}

	public long getTime() { return time; }
	public int getTemperature() { return temperature; }
	public int getLow() { return low; }
	public int getHigh() { return high; }
	public String getWind() { return wind; }
	public int getHumidity() { return humidity; }
	public String getCondition() { return condition; }
	public String getIcon() { return icon; }
	public void setCondition(String condition) { this.condition = condition; }
	public void setIcon(String icon) { this.icon = icon; }

	// the library's short names for the temperature and the condition text
	public int f() { return getTemperature(); }
	public String a() { return getCondition(); }
}
