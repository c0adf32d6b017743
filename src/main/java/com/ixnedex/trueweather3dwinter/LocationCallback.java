/*
 * Receives the single result of a LocationFetcher request. The location can be null.
 */
package com.ixnedex.trueweather3dwinter;

import android.location.Location;

public abstract class LocationCallback
{
	public abstract void onLocationReceived(Location location);
}
