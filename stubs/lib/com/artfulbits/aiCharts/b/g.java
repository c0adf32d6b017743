// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

/** Range of an axis: minimum, maximum and the origin its labels step from. */
public class g
{
	Double min;
	Double max;
	double origin = Double.NaN;

	public void a(Double min)
	{
		this.min = min;
	}

	public void b(Double max)
	{
		this.max = max;
	}

	public void a(double origin)
	{
		this.origin = origin;
	}

	/** Screen position of value, lo being the minimum's and hi the maximum's. */
	float map(double value, float lo, float hi)
	{
		return (float) (lo + (value - min) / (max - min) * (hi - lo));
	}
}
