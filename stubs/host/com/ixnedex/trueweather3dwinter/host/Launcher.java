// The start's entry point (stubs/run): runs RunSession in a Robolectric sandbox outside Surefire, with the
// arguments from the system property trueweather.run.args (separated by \u0001).
package com.ixnedex.trueweather3dwinter.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		String component = System.getProperty("trueweather.run.args", "").split("\u0001")[0];
		if (System.getProperty("robolectric.graphicsMode") == null && !component.equals("wallpaper") && !component.equals("preview")) {
			// Screens and the widget draw real pixels; a wallpaper's surface only exists in the default mode.
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		}
		Result r = JUnitCore.runClasses(RunSession.class);
		for (Failure f : r.getFailures()) {
			System.out.println("FAILED: " + f.getException());
		}
		// Robolectric leaves non-daemon threads behind.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
