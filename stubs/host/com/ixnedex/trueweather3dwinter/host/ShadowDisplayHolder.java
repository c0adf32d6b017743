// Stand-in for the device's display behind a wallpaper surface: the canvas a wallpaper engine locks
// draws into a bitmap of the surface's size, and the last frame posted is kept.
package com.ixnedex.trueweather3dwinter.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowDisplayHolder {
	public static volatile Bitmap lastFrame;
	public static volatile Canvas lastCanvas;
	/** false: the surface can't be locked yet, and lockCanvas answers null as a device's does. */
	public static volatile boolean ready = true;
	@RealObject private SurfaceHolder real;
	private Bitmap frame;

	@Implementation
	protected Canvas lockCanvas() {
		if (!ready) {
			return null;
		}
		// Each lock draws into a new blank bitmap of the frame's size (at least 1x1), not into the
		// surface itself, and posting only keeps that bitmap.
		Rect size = real.getSurfaceFrame();
		frame = Bitmap.createBitmap(Math.max(1, size.width()), Math.max(1, size.height()), Bitmap.Config.ARGB_8888);
		return new Canvas(frame);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		lastFrame = frame;
		lastCanvas = canvas;
	}
}
