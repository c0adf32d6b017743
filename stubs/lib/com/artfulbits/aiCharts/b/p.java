// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import java.text.DecimalFormat;

/** Number format of the labels an axis steps itself. */
public class p
{
	private final DecimalFormat format;

	p(String pattern)
	{
		format = new DecimalFormat(pattern);
	}

	String a(double value)
	{
		return format.format(value);
	}
}
