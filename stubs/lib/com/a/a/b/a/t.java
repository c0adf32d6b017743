// Stand-in for the licence library's policy that caches the server's answers.
package com.a.a.b.a;

import android.content.Context;

public class t {
	public t(Context context, a_2 obfuscator) {
	}
}
