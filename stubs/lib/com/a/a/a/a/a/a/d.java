// Stand-in for the weather library's forecast of one place: d() the place name, a() the current
// conditions.
package com.a.a.a.a.a.a;

import com.weather.api.client.feed.xml.model.FeedConditions;
import com.weather.api.client.feed.xml.model.WeatherFeed;

import java.util.List;

public final class d extends WeatherFeed {
	public d(String place, FeedConditions current, List<FeedConditions> forecasts, List<FeedConditions> daily) {
		super(place, current, forecasts, daily);
	}

	public String d() { return getForecastInformation(); }
	public FeedConditions a() { return getCurrentConditions(); }
}
