/*
 * A SAX handler that fills the caller's WeatherData while a document is parsed. startDocument
 * clears the points. Each time element then either appends a new point (when from equals to) or
 * selects an existing point with the same end time. The child elements that follow write into
 * whichever point was selected. A period replaces a point's precipitation and symbol only when it
 * is shorter than the period recorded so far, so a one-hour period wins over a six-hour one in
 * either order.
 */
package com.ixnedex.trueweather3dwinter.metno;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a met.no locationforecast 1.1 document into WeatherData. Each instant time (from = to)
 * gives a point; the shortest period time ending at a point gives its precipitation and symbol.
 * Instants beyond the points' capacity are dropped.
 */
public final class MetXmlHandler extends DefaultHandler {
	private final WeatherData data;
	/**
	 * Each handler owns its formatter, set to UTC in the constructor so the times with a trailing
	 * Z are read as UTC.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	private int count = 0;
	// the point the current time element writes to, null when it is skipped
	private ForecastPoint point;

	/**
	 * lat and lon are the requested position; the document answers for it.
	 */
	public MetXmlHandler(WeatherData data, float lat, float lon) {
		this.data = data;
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public void startDocument() {
		Arrays.fill(data.points, null);
		data.current = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (qName.equals("time")) {
			Date from = parseDate(atts.getValue("from"));
			Date to = parseDate(atts.getValue("to"));
			long period = to.getTime() - from.getTime();
			point = null;
			if (period == 0) {
				if (count < data.points.length) {
					point = new ForecastPoint();
					point.time = to;
					data.points[count++] = point;
					if (data.current == null) data.current = point;
				}
			} else {
				for (int i = count - 1; i >= 0; i--) {
					if (data.points[i].time.equals(to)) {
						// A periodMillis of 0 means no period has been applied yet. A 21600000 ms
						// period is later replaced by a 3600000 ms one, but not the reverse.
						if (data.points[i].periodMillis == 0 || period < data.points[i].periodMillis) {
							point = data.points[i];
							point.periodMillis = period;
							point.valid = true;
						}
						break;
					}
				}
			}
		} else if (point != null) {
			if (qName.equals("temperature")) point.temperature = number(atts, "value");
			else if (qName.equals("windDirection")) {
				point.windDegrees = number(atts, "deg");
				point.windDirection = atts.getValue("name");
			}
			else if (qName.equals("windSpeed")) point.windSpeed = number(atts, "mps");
			else if (qName.equals("humidity")) point.humidity = number(atts, "value");
			else if (qName.equals("pressure")) point.pressure = number(atts, "value");
			else if (qName.equals("cloudiness")) point.cloudiness = number(atts, "percent");
			else if (qName.equals("fog")) point.fog = number(atts, "percent");
			else if (qName.equals("precipitation")) point.precipitation = number(atts, "value");
			else if (qName.equals("symbol")) point.symbol = (int) number(atts, "number");
		}
	}

	private Date parseDate(String s) throws SAXException {
		try {
			return format.parse(s);
		} catch (ParseException e) {
			throw new SAXException(e);
		}
	}

	private static float number(Attributes atts, String name) {
		// A missing attribute passes null to Float.parseFloat, which throws NullPointerException.
		// Text that is not a number throws NumberFormatException. Neither is caught here, so the
		// parse stops.
		return Float.parseFloat(atts.getValue(name));
	}
}
