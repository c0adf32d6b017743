// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.artfulbits.aiCharts.d.an;

/** A series: a line or a filled area through its points, drawn in the chart area of its index. */
public class bn
{
	private final an type;
	final byte area;
	private final bk points = new bk();
	private int color = Color.BLACK;
	private Integer border;
	private int width = 1;
	f axis;

	public bn(an type, byte area)
	{
		this.type = type;
		this.area = area;
	}

	public bk A()
	{
		return points;
	}

	/** Colour of the line, or the fill of an area. */
	public void a(Integer color)
	{
		this.color = color;
	}

	/** Colour of an area's outline; none by default. */
	public void b(Integer border)
	{
		this.border = border;
	}

	/** Line width in pixels. */
	public void c(int width)
	{
		this.width = width;
	}

	/** The value axis whose range places the points, instead of the area's value axis. */
	public void a(f axis)
	{
		this.axis = axis;
	}

	void draw(Canvas canvas, RectF plot, g x, g y)
	{
		Path line = new Path();
		Path fill = new Path();
		float px = plot.left;
		boolean first = true;
		for (double[] point : points.points)
		{
			px = x.map(point[0], plot.left, plot.right);
			float py = y.map(point[1], plot.bottom, plot.top);
			if (first)
			{
				line.moveTo(px, py);
				fill.moveTo(px, plot.bottom);
				first = false;
			}
			else
			{
				line.lineTo(px, py);
			}
			fill.lineTo(px, py);
		}
		fill.lineTo(px, plot.bottom);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		if (type == an.m)
		{
			canvas.drawPath(fill, paint);
			if (border == null)
			{
				return;
			}
			paint.setColor(border);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		canvas.drawPath(line, paint);
	}
}
