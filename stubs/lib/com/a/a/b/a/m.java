// Stand-in for the licence library's callback: a(reason) allows, b(reason) does not allow.
package com.a.a.b.a;

public interface m {
	void a(int reason);

	void b(int reason);
}
