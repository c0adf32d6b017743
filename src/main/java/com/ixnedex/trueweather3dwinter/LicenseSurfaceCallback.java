/*
 * Paints a static error screen instead of the 3D scene: a white background with blue text centered
 * on the surface. surfaceCreated locks the canvas once only to read its size, releases it, and
 * then draws. surfaceChanged draws using the size it is given.
 */
package com.ixnedex.trueweather3dwinter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

/**
 *  Draws a license error message on surface initialization/ change.
 *
 */
public final class LicenseSurfaceCallback implements SurfaceHolder.Callback
{

	final WallpaperEngine engine;

	public LicenseSurfaceCallback(final WallpaperEngine engine)
	{
		this.engine = engine;
	}

	private static void drawLicenseError(SurfaceHolder arg0, int w, int h)
	{
		final Canvas c = arg0.lockCanvas();
		// lockCanvas can return null when the surface cannot be drawn on, and then nothing is
		// painted.
		if (c == null)
		{
			return;
		}
		c.drawColor(Color.WHITE);
		final Paint pb = new Paint();
		pb.setColor(0xFF2CBAFC);
		pb.setStyle(Paint.Style.FILL);
		pb.setAntiAlias(true);
		pb.setTextAlign(Paint.Align.CENTER);
		pb.setTextSize(50f);
		// With center alignment, x = w/2 centers the text horizontally. y = h/2 is the text
		// baseline, so the text sits just above the middle.
		c.drawText("License error!!!", w / 2, h / 2, pb);

		if (c != null)
		{
			arg0.unlockCanvasAndPost(c);
		}
	}

	//-----------------------
	// License error surface
	//-----------------------
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		drawLicenseError(holder, width, height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder arg0)
	{
		final Canvas c = arg0.lockCanvas();
		if (c != null)
		{
			final int h = c.getHeight();
			final int w = c.getWidth();
			arg0.unlockCanvasAndPost(c);
			drawLicenseError(arg0, w, h);
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		//NOP
	}

}
