/*
 * Receives location updates for a LocationResolver. Only while its tracking is enabled, it copies
 * each fix into the resolver's latitude and longitude and saves them to its store unless widget
 * updates are suppressed. Null fixes and fixes with the -1000 sentinel latitude are ignored.
 */
package com.ixnedex.trueweather3dwinter;

import android.location.Location;
import android.util.Log;

final class ResolverLocationListener extends LocationCallback
{
	final LocationResolver resolver;

	ResolverLocationListener(LocationResolver resolver)
	{
		super();
		this.resolver = resolver;
	}

	@Override
	public final void onLocationReceived(Location location)
	{
		if(location != null)
		{
			if(resolver.trackingEnabled == true && location.getLatitude() != -1000d)
			{		
				resolver.latitude = location.getLatitude();
				resolver.longitude = location.getLongitude();
		        
		        Log.d("TW3D","GOT LATEST LOCATION " + resolver.latitude + " " + resolver.longitude);
		        
		        if(!resolver.suppressWidgetUpdates)
				{
					resolver.store.saveLocation((float)resolver.latitude, (float)resolver.longitude);
				}
			}
		}
	}
}
