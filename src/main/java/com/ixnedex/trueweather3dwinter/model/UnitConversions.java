/*
 * An integer temperature conversion; the product stays integer and only the division is float,
 * before rounding.
 */
package com.ixnedex.trueweather3dwinter.model;

public final class UnitConversions {
	/**
	 * °C to °F, rounded: 20 gives 68, -3 gives 27.
	 */
	public static int convertTemperature(int celsius) {
		return Math.round(celsius * 9 / 5f + 32);
	}
}
