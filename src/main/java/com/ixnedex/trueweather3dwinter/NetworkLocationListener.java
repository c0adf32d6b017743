/*
 * Network-provider counterpart of the GPS listener. It forwards the first network fix to
 * LocationFetcher's callback and shuts down the rest of the request.
 */
package com.ixnedex.trueweather3dwinter;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkLocationListener implements LocationListener
{
	final LocationFetcher fetcher;

	NetworkLocationListener(LocationFetcher fetcher)
	{
		this.fetcher = fetcher;
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		// Stops the pending timeout so it cannot deliver a second, fallback location.
		fetcher.timeoutTimer.cancel();
		fetcher.callback.onLocationReceived(location);
		// Unregisters both listeners so no further fixes arrive from either provider.
		fetcher.locationManager.removeUpdates(this);
		fetcher.locationManager.removeUpdates(fetcher.gpsListener);
	}

	/**
	 * Provider state changes are ignored here.
	 */
	@Override
	public final void onProviderDisabled(String provider)
	{
	}

	@Override
	public final void onProviderEnabled(String provider)
	{
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

}
