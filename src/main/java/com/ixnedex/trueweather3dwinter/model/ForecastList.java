/*
 * Pairs the current conditions with a list of days. getDays returns the live list, so callers add
 * days to it directly and getDayCount counts them.
 */
package com.ixnedex.trueweather3dwinter.model;

import java.util.ArrayList;

/**
 * The current conditions (null when there are none) and the daily forecast.
 */
public final class ForecastList {
	private CurrentConditions current;
	private final ArrayList<ForecastDay> days = new ArrayList<ForecastDay>();

	public void setCurrent(CurrentConditions current) { this.current = current; }
	public CurrentConditions getCurrentConditions() { return current; }
	public ArrayList<ForecastDay> getDays() { return days; }
	public int getDayCount() { return days.size(); }
}
