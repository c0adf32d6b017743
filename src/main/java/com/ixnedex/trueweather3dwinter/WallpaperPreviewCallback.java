/*
 * Draws a still preview onto a wallpaper surface: a resource image, scaled down if too wide and
 * centred near the top, with a caption below it. surfaceCreated measures the canvas and
 * surfaceChanged passes the new size, and both draw through drawPreview. The engine supplies the
 * context used for resources.
 */
package com.ixnedex.trueweather3dwinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

public final class WallpaperPreviewCallback implements SurfaceHolder.Callback
{
	final WallpaperEngine engine;

	public WallpaperPreviewCallback(WallpaperEngine engine)
	{
		this.engine = engine;
	}
	
	private void drawPreview(SurfaceHolder holder, int width, int height)
    {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null while the surface is not ready; nothing is drawn then.
        if (canvas == null)
        {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT);
        // The image is decoded again on every draw, including every size change.
        Bitmap prevSource = BitmapFactory.decodeResource(engine.context.getResources(), R.drawable.twpreview);
        Bitmap resized = prevSource;
        // When the image is wider than the width argument, it is scaled to that value minus 100,
        // keeping its aspect ratio. For example, a 1000x500 image with width 720 becomes 620x310.
        if (prevSource.getWidth() > width)
        {
        	resized = Bitmap.createScaledBitmap(prevSource, width-100, (int)(((float)(width-100)/(float)prevSource.getWidth())*prevSource.getHeight()), true);
        	// The source is recycled only when a scaled copy has replaced it. Otherwise resized
        	// still refers to it and is drawn below.
        	prevSource.recycle();
        }
        
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is a 35th of the height in integer division, so a height of 1280 gives 36.
        paint.setTextSize(height/35);
        // The caption baseline sits 100 px below the image's bottom edge. For example, a height of
        // 1280 puts the image top at 128, so a 310-tall image puts the text at 538.
        canvas.drawText(engine.context.getResources().getString(R.string.set_wallpaper), width/2, 100+resized.getHeight()+height/10, paint);

        // Centred horizontally: a width of 720 with a 620-wide image puts the left edge at 50.
        canvas.drawBitmap(resized, width/2-resized.getWidth()/2, height/10, paint);
        
        if (canvas != null)
        {
            holder.unlockCanvasAndPost(canvas);
        }
    }

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
	{
        drawPreview(holder,width,height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
        // The canvas is locked only to read its size, then released so drawPreview can lock it
        // again to draw.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null)
        {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            holder.unlockCanvasAndPost(canvas);
            
            drawPreview(holder,width,height);
        }
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
	}

}
