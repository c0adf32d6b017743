// Stand-in for the aiCharts charting library, drawing what Widget10Days asks for.
package com.artfulbits.aiCharts.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A text annotation, centred in its Rect. */
public class br
{
	private final String text;
	private final Paint paint = new Paint();
	private Rect rect;

	public br(String text)
	{
		this.text = text;
	}

	public Paint a()
	{
		return paint;
	}

	public void b(Rect rect)
	{
		this.rect = rect;
	}

	void draw(Canvas canvas)
	{
		canvas.drawText(text, rect.exactCenterX() - paint.measureText(text) / 2,
				rect.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
