/*
 * Holds a single mutable flag, written through setUsingFeed.
 */
package com.ixnedex.trueweather3dwinter.model;

/**
 * Which source the current conditions came from: the library feed (provider 0) or met.no.
 */
public final class WeatherStore {
	private boolean usingFeed;

	public void setUsingFeed(boolean usingFeed) { this.usingFeed = usingFeed; }
}
