// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;

/** A chart area: the plot under a top margin, its time axis, value axis and added value axes. */
public class a
{
	private final f time = new f();
	private final f value = new f(q.Left);
	private final ArrayList<f> axes = new ArrayList<f>();
	private int top;

	/** Top margin in pixels. */
	public void a(int top)
	{
		this.top = top;
	}

	public f b()
	{
		return time;
	}

	public f c()
	{
		return value;
	}

	public ArrayList<f> f()
	{
		return axes;
	}

	void draw(Canvas canvas, int width, int height, ArrayList<bn> series)
	{
		RectF plot = new RectF(0, top, width, height);
		ArrayList<f> all = new ArrayList<f>(axes);
		all.add(0, value);
		all.add(0, time);
		for (f axis : all)
		{
			axis.reserve(plot);
		}
		for (f axis : all)
		{
			axis.draw(canvas, plot, false);
		}
		canvas.save();
		canvas.clipRect(plot);
		for (bn s : series)
		{
			s.draw(canvas, plot, time.a(), (s.axis != null ? s.axis : value).a());
		}
		canvas.restore();
		for (f axis : all)
		{
			axis.draw(canvas, plot, true);
		}
	}
}
