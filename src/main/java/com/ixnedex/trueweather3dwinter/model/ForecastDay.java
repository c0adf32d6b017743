/*
 * A mutable holder for one day's condition text, icon code, day name and °F range.
 */
package com.ixnedex.trueweather3dwinter.model;

/**
 * One day of the daily forecast; low and high are in °F.
 */
public final class ForecastDay {
	private String condition;
	private String icon;
	private int low;
	private int high;
	private String dayName;

	public void setCondition(String text) { condition = text; }
	public void setIcon(String code) { icon = code; }
	public void setLow(int fahrenheit) { low = fahrenheit; }
	public void setHigh(int fahrenheit) { high = fahrenheit; }
	public void setDayName(String name) { dayName = name; }

	public String getConditionText() { return condition; }
	public String getConditionCode() { return icon; }
	public Integer getLowTemperature() { return low; }
	public Integer getHighTemperature() { return high; }
	public String getDayName() { return dayName; }

	public static Integer fahrenheitToCelsius(Integer fahrenheit) {
		// The subtraction and multiplication are integer and the division is float: 68 gives 36 *
		// 5 / 9 = 20, and 27 gives -25 / 9 = -2.78, rounded to -3. A null argument fails when
		// unboxed.
		return Math.round((fahrenheit - 32) * 5 / 9f);
	}
}
