// Stand-in for the weather library's feed of one place: current conditions, the later hourly
// forecasts and one entry per day (low/high of the day).
package com.weather.api.client.feed.xml.model;

import java.util.List;

public class WeatherFeed {
	private final String forecastInformation;
	private final FeedConditions currentConditions;
	private final List<FeedConditions> forecasts;
	private final List<FeedConditions> dailyForecasts;

	public WeatherFeed(String place, FeedConditions currentConditions, List<FeedConditions> forecasts, List<FeedConditions> dailyForecasts) {
		this.forecastInformation = place;
		this.currentConditions = currentConditions;
		this.forecasts = forecasts;
		this.dailyForecasts = dailyForecasts;
	}

	public String getForecastInformation() { return forecastInformation; }
	public FeedConditions getCurrentConditions() { return currentConditions; }
	public List<FeedConditions> getForecasts() { return forecasts; }
	public List<FeedConditions> getDailyForecasts() { return dailyForecasts; }
}
