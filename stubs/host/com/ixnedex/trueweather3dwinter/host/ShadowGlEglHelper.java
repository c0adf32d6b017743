// Stand-in for the GPU: GLSurfaceView's EGL helper without EGL, so the GL thread calls the Renderer with a GL10 that does nothing.
package com.ixnedex.trueweather3dwinter.host;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowGlEglHelper {
	@Implementation protected void start() {}

	@Implementation protected boolean createSurface() { return true; }

	@Implementation
	protected GL createGL() {
		// GL is loaded inside the sandbox, GL10 outside it: implement both.
		return (GL) Proxy.newProxyInstance(ShadowGlEglHelper.class.getClassLoader(),
				new Class<?>[] {GL.class, GL10.class}, (proxy, m, args) -> {
					Class<?> r = m.getReturnType();
					if (m.getName().equals("toString")) return "NoOpGL10";
					if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
					if (m.getName().equals("equals")) return proxy == args[0];
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == float.class) return 0f;
					return null;
				});
	}

	/**
	 * Presents nothing: where the platform helper swaps the EGL buffers, this only sleeps, so the
	 * GL thread draws about 60 frames a second.
	 */
	@Implementation
	protected int swap() throws InterruptedException {
		Thread.sleep(16); // a 60 Hz display
		return EGL10.EGL_SUCCESS;
	}

	@Implementation protected void destroySurface() {}

	@Implementation protected void finish() {}
}
