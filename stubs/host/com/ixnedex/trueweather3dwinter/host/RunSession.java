// The start's sandbox: one Robolectric-run step that hands the command line to Run.
package com.ixnedex.trueweather3dwinter.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunSession {
	@Test
	public void run() throws Exception {
		Run.run(System.getProperty("trueweather.run.args", "").split("\u0001"));
	}
}
