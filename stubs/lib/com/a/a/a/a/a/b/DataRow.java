// Stand-in helper: one row of the data file (system property trueweather.data) that the weather
// library, server and Geocoder stand-ins answer from. Hour 0 is the start of the current hour.
package com.a.a.a.a.a.b;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DataRow {
	public String place, country, condition, icon;
	public double lat, lon;
	public int hour, symbol;
	public float tempC, windMs, windDeg, humidity, cloudiness, fog, pressure, precipMm;
	public long time;

	public static List<DataRow> read() throws IOException {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		List<String> lines = Files.readAllLines(new File(System.getProperty("trueweather.data")).toPath(), StandardCharsets.UTF_8);
		List<DataRow> rows = new ArrayList<DataRow>();
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split(",");
			DataRow r = new DataRow();
			r.place = f[0];
			r.country = f[1];
			r.lat = Double.parseDouble(f[2]);
			r.lon = Double.parseDouble(f[3]);
			r.hour = Integer.parseInt(f[4]);
			r.tempC = Float.parseFloat(f[5]);
			r.windMs = Float.parseFloat(f[6]);
			r.windDeg = Float.parseFloat(f[7]);
			r.humidity = Float.parseFloat(f[8]);
			r.cloudiness = Float.parseFloat(f[9]);
			r.fog = Float.parseFloat(f[10]);
			r.pressure = Float.parseFloat(f[11]);
			r.precipMm = Float.parseFloat(f[12]);
			r.symbol = Integer.parseInt(f[13]);
			r.condition = f[14];
			r.icon = f[15];
			r.time = now.getTimeInMillis() + r.hour * 3600000L;
			rows.add(r);
		}
		return rows;
	}

	/**
	 * The rows of the place of that name (any case), empty when there is none.
	 */
	public static List<DataRow> named(List<DataRow> rows, String name) {
		List<DataRow> place = new ArrayList<DataRow>();
		for (DataRow r : rows) {
			if (r.place.equalsIgnoreCase(name)) place.add(r);
		}
		return place;
	}

	/**
	 * The rows of the place nearest to lat/lon.
	 */
	public static List<DataRow> nearest(List<DataRow> rows, double lat, double lon) {
		DataRow best = rows.get(0);
		for (DataRow r : rows) {
			if (r.distance(lat, lon) < best.distance(lat, lon)) best = r;
		}
		return named(rows, best.place);
	}

	/**
	 * The nearest place's rows when it lies within about 100 km (one degree), else empty: what a
	 * geocoder names for a position.
	 */
	public static List<DataRow> near(List<DataRow> rows, double lat, double lon) {
		List<DataRow> place = nearest(rows, lat, lon);
		return place.get(0).distance(lat, lon) < 1 ? place : new ArrayList<DataRow>();
	}

	private double distance(double lat, double lon) {
		return Math.hypot(this.lat - lat, (this.lon - lon) * Math.cos(Math.toRadians(lat)));
	}
}
