// The start's entry point (stubs/run): runs RunSession in a Robolectric sandbox outside Surefire, with the
// arguments from the system property trueweather.run.args (separated by \u0001).
package com.ixnedex.trueweather3dwinter.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (System.getProperty("robolectric.graphicsMode") == null) {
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
