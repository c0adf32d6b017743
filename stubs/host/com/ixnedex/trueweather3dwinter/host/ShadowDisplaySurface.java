// Stand-in for the device's display: a wallpaper surface's canvas draws into a bitmap of the screen's
// size, and the last frame posted is kept.
package com.ixnedex.trueweather3dwinter.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurface;

@Implements(Surface.class)
public class ShadowDisplaySurface extends ShadowSurface {
	public static int width = 480;
	public static int height = 800;
	public static volatile Bitmap lastFrame;
	private Bitmap frame;

	@Override
	@Implementation
	protected Canvas lockCanvas(Rect dirty) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return new Canvas(frame);
	}

	@Override
	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		lastFrame = frame;
	}
}
