// Stand-in for the licence checker and its licence server: the server here always refuses, so every
// check answers b(561), "not licensed", on the checker's own thread after the server's round trip.
package com.a.a.b.a;

import android.content.Context;

public class i {
	public i(Context context, t policy, String publicKey) {
	}

	public void a(final m callback) {
		new Thread("LicenseChecker") {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
				callback.b(561);
			}
		}.start();
	}
}
