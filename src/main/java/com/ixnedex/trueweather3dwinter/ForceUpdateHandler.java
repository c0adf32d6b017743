/*
 * Every message sent to this handler, whatever it holds, starts a new location request through a
 * fresh LocationFetcher using the resolver's context and listener, and then asks the resolver for
 * the last known location.
 */
package com.ixnedex.trueweather3dwinter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handler that forces a location update when a message arrives.
 * 
 */
final class ForceUpdateHandler extends Handler
{

	final DayTimeTracker tracker;

	ForceUpdateHandler(final DayTimeTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		Log.d("TW3D", "Force update location");

		final LocationResolver locationInfo = tracker.locationInfo;
		final LocationFetcher locationFetcher = new LocationFetcher();
		locationFetcher.requestLocation(locationInfo.context, locationInfo.locationListener);
		locationInfo.queryLastKnownLocation();
	}
}
