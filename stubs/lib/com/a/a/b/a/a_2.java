// Stand-in for the licence library's obfuscator of cached responses (salt, package, device id).
package com.a.a.b.a;

public class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
