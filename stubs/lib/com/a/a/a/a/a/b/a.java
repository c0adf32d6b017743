// Stand-in for the weather library's request entry point: looks a city or position up in the
// data file (DataRow) and answers the callback on a background thread.
package com.a.a.a.a.a.b;

import com.a.a.a.a.a.a.d;
import com.a.a.a.a.a.c.i;
import com.weather.api.client.feed.xml.model.FeedConditions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class a {
	/**
	 * Forecast for the place of that name: a list of one d, or empty when the place is unknown.
	 */
	public static void a(String city, String language, i callback) {
		request(city, 0, 0, language, callback);
	}

	/**
	 * Forecast for the place nearest to lat/lon.
	 */
	public static void a(float lat, float lon, String language, i callback) {
		request(null, lat, lon, language, callback);
	}

	private static void request(final String city, final float lat, final float lon, final String language, final i callback) {
		new Thread() {
			@Override
			public void run() {
				List<d> result = new ArrayList<d>();
				try {
					List<DataRow> rows = DataRow.read();
					List<DataRow> place = city != null ? DataRow.named(rows, city) : DataRow.nearest(rows, lat, lon);
					if (!place.isEmpty()) result.add(forecast(place));
				} catch (Exception e) {
					callback.a(e);
					return;
				}
				callback.a(result, language);
			}
		}.start();
	}

	/**
	 * Current = the hour 0 row, forecasts = the later rows, one daily entry per calendar day with
	 * the day's low/high and the condition of the row nearest to noon.
	 */
	private static d forecast(List<DataRow> rows) {
		List<FeedConditions> hours = new ArrayList<FeedConditions>();
		for (DataRow r : rows) {
			hours.add(conditions(r, r.tempC, r.tempC));
		}
		Calendar c = Calendar.getInstance();
		Map<Integer, List<DataRow>> byDay = new LinkedHashMap<Integer, List<DataRow>>();
		for (DataRow r : rows) {
			c.setTimeInMillis(r.time);
			byDay.computeIfAbsent(c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR), k -> new ArrayList<DataRow>()).add(r);
		}
		List<FeedConditions> days = new ArrayList<FeedConditions>();
		for (List<DataRow> day : byDay.values()) {
			DataRow noon = day.get(0);
			float low = noon.tempC, high = noon.tempC;
			for (DataRow r : day) {
				low = Math.min(low, r.tempC);
				high = Math.max(high, r.tempC);
				if (Math.abs(hourOfDay(c, r) - 12) < Math.abs(hourOfDay(c, noon) - 12)) noon = r;
			}
			days.add(conditions(noon, low, high));
		}
		return new d(rows.get(0).place, hours.get(0), hours.subList(1, hours.size()), days);
	}

	private static int hourOfDay(Calendar c, DataRow r) {
		c.setTimeInMillis(r.time);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	private static FeedConditions conditions(DataRow r, float low, float high) {
		return new FeedConditions(r.time, Math.round(r.tempC), Math.round(low), Math.round(high),
				Integer.toString(Math.round(r.windMs * 3.6f)), Math.round(r.humidity), r.condition, r.icon);
	}
}
