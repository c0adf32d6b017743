// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import java.util.ArrayList;
import java.util.Calendar;

/** The points of a series: time in milliseconds and value. */
public class bk
{
	final ArrayList<double[]> points = new ArrayList<double[]>();

	/** Adds a point at the time of at; the first of values is drawn. */
	public void a(Calendar at, double[] values)
	{
		points.add(new double[] { at.getTimeInMillis(), values[0] });
	}
}
