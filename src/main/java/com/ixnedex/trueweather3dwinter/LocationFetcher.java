/*
 * Starts a one-shot location request on the GPS and network providers and hands the result to a
 * LocationCallback. The two listeners share this object's manager, timer and callback. The first
 * fix from either one cancels the timer and unregisters both. If no fix comes, after two minutes
 * LocationTimeoutTask falls back to the last known locations.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public final class LocationFetcher
{
	/**
	 * Fetched from the context on the first request and reused after that.
	 */
	LocationManager locationManager;
	Timer timeoutTimer;
	LocationCallback callback;
	/**
	 * Set by requestLocation and read by the timeout task to choose which last known fixes to
	 * query.
	 */
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	
	LocationListener gpsListener, networkListener;
	
	public LocationFetcher()
	{
		gpsListener = new GpsLocationListener(this);
		networkListener = new NetworkLocationListener(this);
	}
	
	public final boolean requestLocation(Context context, LocationCallback newCallback)
	{
		this.callback = newCallback;
		
		if (locationManager == null)
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try
		{
			// If the check throws, the flag keeps its previous value, which is false on a first
			// call.
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) 
		{
			
		}
		
		try
		{
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) 
		{
			
		}
		
        // Returns false before any listener or timer starts, so the callback is never called.
        if(!gpsEnabled && !networkEnabled)
        {
           // no provider is enabled
           return false;
        }
        else
        {
         if (gpsEnabled)
          locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
         if (networkEnabled)
          locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
         
        }
         
         timeoutTimer = new Timer();
         // 120000 ms is two minutes. A new timer is made on each successful request.
         timeoutTimer.schedule(new LocationTimeoutTask(this), 120000);
         return true;
	}
	
	
}
