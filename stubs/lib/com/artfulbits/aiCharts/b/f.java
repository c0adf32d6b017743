// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * An axis: its range, its custom labels and the labels it steps itself in its format from the
 * range's origin. The time axis is horizontal, value axes vertical.
 */
public class f
{
	/** Whole-number labels. */
	public static final p c = new p("0");

	private static final float PAD = 2;

	private final g range = new g();
	private final ab labels = new ab();
	private final Paint paint = new Paint();
	private final boolean vertical;
	private p format = new p("0.##");
	private com.artfulbits.aiCharts.c.a side = com.artfulbits.aiCharts.c.a.Near;
	private o place = o.Inside;
	private boolean labelsShown = true;
	private boolean gridShown = true;

	/** The time axis. */
	f()
	{
		vertical = false;
	}

	public f(q side)
	{
		vertical = true;
		this.side = side == q.Right ? com.artfulbits.aiCharts.c.a.Far : com.artfulbits.aiCharts.c.a.Near;
	}

	public g a()
	{
		return range;
	}

	public ab b()
	{
		return labels;
	}

	/** Paint of the stepped labels. */
	public Paint f()
	{
		return paint;
	}

	/** Format of the stepped labels; null steps none. */
	public void a(p format)
	{
		this.format = format;
	}

	public void a(com.artfulbits.aiCharts.c.a side)
	{
		this.side = side;
	}

	public void a(o place)
	{
		this.place = place;
	}

	/** Hides the texts of the labels. */
	public void k()
	{
		labelsShown = false;
	}

	/** Hides the grid lines. */
	public void e()
	{
		gridShown = false;
	}

	/** The custom labels, then one at each step (a power of ten, two or more per range). */
	private ArrayList<m> all()
	{
		ArrayList<m> all = new ArrayList<m>(labels);
		if (format != null)
		{
			double step = Math.pow(10, Math.floor(Math.log10((range.max - range.min) / 2)));
			double v = Double.isNaN(range.origin) ? range.min : range.origin;
			for (v -= Math.floor((v - range.min) / step) * step; v <= range.max + step / 1000; v += step)
			{
				all.add(new m(format.a(v), v, paint));
			}
		}
		return all;
	}

	/** Takes the room of the texts from plot when they are outside it. */
	void reserve(RectF plot)
	{
		if (place != o.Outside || !labelsShown)
		{
			return;
		}
		float size = 0;
		for (m label : all())
		{
			if ((label.flags & 1) != 0)
			{
				size = Math.max(size, vertical ? label.paint.measureText(label.text) + PAD
						: label.paint.descent() - label.paint.ascent());
			}
		}
		boolean far = side == com.artfulbits.aiCharts.c.a.Far;
		if (vertical)
		{
			if (far) plot.right -= size; else plot.left += size;
		}
		else
		{
			if (far) plot.bottom -= size; else plot.top += size;
		}
	}

	/** Draws the grid lines (before the series) or the texts (after them) of the labels. */
	void draw(Canvas canvas, RectF plot, boolean texts)
	{
		Paint grid = new Paint();
		grid.setColor(0x40FFFFFF);
		boolean far = side == com.artfulbits.aiCharts.c.a.Far;
		// texts go right (vertical) or down from the side's edge
		boolean forward = far == (place == o.Outside);
		for (m label : all())
		{
			float at = vertical ? range.map(label.at, plot.bottom, plot.top) : range.map(label.at, plot.left, plot.right);
			Paint pen = label.paint;
			if (!texts && gridShown && (label.flags & 2) != 0)
			{
				if (vertical) canvas.drawLine(plot.left, at, plot.right, at, grid);
				else canvas.drawLine(at, plot.top, at, plot.bottom, grid);
			}
			else if (texts && labelsShown && (label.flags & 1) != 0)
			{
				if (vertical)
				{
					float w = pen.measureText(label.text);
					canvas.drawText(label.text, (far ? plot.right : plot.left) + (forward ? PAD : -w - PAD),
							at - (pen.ascent() + pen.descent()) / 2, pen);
				}
				else
				{
					canvas.drawText(label.text, at + PAD,
							(far ? plot.bottom : plot.top) - (forward ? pen.ascent() : pen.descent()), pen);
				}
			}
		}
	}
}
