// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import android.graphics.Paint;

import java.util.Calendar;

/** A label of an axis at a position; its flags: 1 draws the text, 2 a grid line there. */
public class m
{
	String text;
	final double at;
	Paint paint = new Paint();
	int flags = 1;

	public m(String text, Calendar at)
	{
		this.text = text;
		this.at = at.getTimeInMillis();
	}

	/** A label the axis steps itself, with its grid line. */
	m(String text, double at, Paint paint)
	{
		this.text = text;
		this.at = at;
		this.paint = paint;
		flags = 3;
	}

	public void a(int flags)
	{
		this.flags = flags;
	}

	public void a(Paint paint)
	{
		this.paint = paint;
	}

	public Paint a()
	{
		return paint;
	}

	public void a(String text)
	{
		this.text = text;
	}
}
