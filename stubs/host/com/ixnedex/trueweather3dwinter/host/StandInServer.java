// Stand-in for the met.no locationforecast service and the web geocoding service: one HTTP server on
// 127.0.0.1 answering from the data file (DataRow).
package com.ixnedex.trueweather3dwinter.host;

import com.a.a.a.a.a.b.DataRow;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class StandInServer {
	private static final String[] COMPASS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
	private static HttpServer server;

	/**
	 * Starts the server on a free port and points trueweather.data, trueweather.metno.url and
	 * trueweather.geocode.url at it; returns its base URL.
	 */
	public static String start(File data) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/weatherapi/locationforecastlts/1.1/", StandInServer::metno);
		server.createContext("/maps/api/geocode/json", StandInServer::geocode);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("trueweather.data", data.getAbsolutePath());
		System.setProperty("trueweather.metno.url", base + "/weatherapi/locationforecastlts/1.1/");
		System.setProperty("trueweather.geocode.url", base + "/maps/api/geocode/json");
		return base;
	}

	public static void stop() {
		server.stop(0);
	}

	/**
	 * The nearest place's rows as locationforecast 1.1: per row an instant time and a period time
	 * ending at it (1 h for the first row, else from the previous row) with precipitation and symbol.
	 */
	private static void metno(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		// Any lat and lon are answered with the nearest place's rows, not with a forecast for that
		// exact point as the public service gives.
		List<DataRow> rows = DataRow.nearest(DataRow.read(), Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherdata><product class=\"pointData\">\n");
		long from = rows.get(0).time - 3600000L;
		for (DataRow r : rows) {
			String to = f.format(new Date(r.time));
			String location = "<location altitude=\"0\" latitude=\"" + r.lat + "\" longitude=\"" + r.lon + "\">";
			xml.append("<time datatype=\"forecast\" from=\"" + to + "\" to=\"" + to + "\">" + location
					+ "<temperature unit=\"celsius\" value=\"" + r.tempC + "\"/>"
					+ "<windDirection deg=\"" + r.windDeg + "\" name=\"" + COMPASS[Math.round(r.windDeg / 45) % 8] + "\"/>"
					+ "<windSpeed mps=\"" + r.windMs + "\"/>"
					+ "<humidity value=\"" + r.humidity + "\" unit=\"percent\"/>"
					+ "<pressure unit=\"hPa\" value=\"" + r.pressure + "\"/>"
					+ "<cloudiness percent=\"" + r.cloudiness + "\"/>"
					+ "<fog percent=\"" + r.fog + "\"/></location></time>\n");
			xml.append("<time datatype=\"forecast\" from=\"" + f.format(new Date(from)) + "\" to=\"" + to + "\">" + location
					+ "<precipitation unit=\"mm\" value=\"" + r.precipMm + "\"/>"
					+ "<symbol number=\"" + r.symbol + "\"/></location></time>\n");
			from = r.time;
		}
		send(ex, "application/xml", xml.append("</product></weatherdata>\n").toString());
	}

	/**
	 * address= a place name (any case) or "lat,lng" (the nearest place within about 100 km).
	 */
	private static void geocode(HttpExchange ex) throws IOException {
		String address = query(ex).get("address");
		List<DataRow> rows = DataRow.read();
		List<DataRow> place;
		if (address.matches("-?[0-9.]+,-?[0-9.]+")) {
			String[] ll = address.split(",");
			place = DataRow.near(rows, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
		} else {
			place = DataRow.named(rows, address);
		}
		String json = "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		if (!place.isEmpty()) {
			DataRow r = place.get(0);
			// Results hold only the location and two address components, whereas the public
			// geocoding API also returns fields such as formatted_address and place_id.
			json = "{\"status\":\"OK\",\"results\":[{\"geometry\":{\"location\":{\"lat\":" + r.lat + ",\"lng\":" + r.lon + "}},"
					+ "\"address_components\":[{\"short_name\":\"" + r.place + "\",\"long_name\":\"" + r.place + "\",\"types\":[\"locality\",\"political\"]},"
					+ "{\"short_name\":\"" + r.country + "\",\"long_name\":\"" + r.country + "\",\"types\":[\"country\",\"political\"]}]}]}";
		}
		send(ex, "application/json", json);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		for (String pair : ex.getRequestURI().getRawQuery().split("[&;]")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
