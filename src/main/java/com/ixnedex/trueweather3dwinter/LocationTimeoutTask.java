/*
 * Runs when LocationFetcher's two-minute timer fires without a live fix. It stops both listeners
 * and answers the callback with the most recent last known location, or with null if there is
 * none.
 */
package com.ixnedex.trueweather3dwinter;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask
{
	final LocationFetcher fetcher;

	LocationTimeoutTask(LocationFetcher fetcher)
	{
		this.fetcher = fetcher;
	}

	@Override
	public final void run()
	{
		// Removed first so the listeners stop taking fixes once the fallback is chosen.
		fetcher.locationManager.removeUpdates(fetcher.gpsListener);
		fetcher.locationManager.removeUpdates(fetcher.networkListener);
		
        Location net_loc=null, gps_loc=null;
        // Only providers found enabled at request time are queried, and each lookup may return
        // null.
        if(fetcher.gpsEnabled)
         gps_loc=fetcher.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(fetcher.networkEnabled)
         net_loc=fetcher.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Example: a GPS time of 1000 and a network time of 2000 give the network fix. Equal times
        // also give the network fix.
        if(gps_loc!=null && net_loc!=null)
        {
            //use the more recent of the two fixes
            if(gps_loc.getTime() > net_loc.getTime())
            	fetcher.callback.onLocationReceived(gps_loc);
            else
            	fetcher.callback.onLocationReceived(net_loc);
        }
        else
        {
            if(gps_loc!=null)
            	fetcher.callback.onLocationReceived(gps_loc);
            else if(net_loc!=null)
            	fetcher.callback.onLocationReceived(net_loc);
            else
            	fetcher.callback.onLocationReceived(null);
        }
	}

}
