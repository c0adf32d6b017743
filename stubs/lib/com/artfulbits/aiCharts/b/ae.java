// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/** The chart: its areas, series and annotations, drawn into a Bitmap. */
public class ae
{
	private final ArrayList<a> areas = new ArrayList<a>();
	private final ArrayList<bn> series = new ArrayList<bn>();
	private final ArrayList<br> notes = new ArrayList<br>();

	public ArrayList<a> b()
	{
		return areas;
	}

	public ArrayList<bn> c()
	{
		return series;
	}

	public ArrayList<br> e()
	{
		return notes;
	}

	/** Draws each area with its series over the whole bitmap, then the annotations. */
	public void a(Bitmap bitmap)
	{
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < areas.size(); i++)
		{
			ArrayList<bn> own = new ArrayList<bn>();
			for (bn s : series)
			{
				if (s.area == i)
				{
					own.add(s);
				}
			}
			areas.get(i).draw(canvas, bitmap.getWidth(), bitmap.getHeight(), own);
		}
		for (br note : notes)
		{
			note.draw(canvas);
		}
	}
}
