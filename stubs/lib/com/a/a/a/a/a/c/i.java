// Stand-in for the weather library's request callback: progress, failure, or the answer
// (a List<com.a.a.a.a.a.a.d>) with the request's language.
package com.a.a.a.a.a.c;

public interface i {
	void a(int progress);

	void a(Exception e);

	void a(Object result, Object extra);
}
