// Stand-in for the licence checker and its licence server: the server here always refuses, so every
// check answers b(561), "not licensed".
package com.a.a.b.a;

import android.content.Context;

public class i {
	public i(Context context, t policy, String publicKey) {
	}

	public void a(m callback) {
		callback.b(561);
	}
}
