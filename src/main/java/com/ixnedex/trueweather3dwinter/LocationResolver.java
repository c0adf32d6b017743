/*
 * Works out a latitude, longitude and place name for the weather display, in one of two modes
 * chosen by trackingEnabled. With tracking off, resolveLocation forward-geocodes the user-supplied
 * locationName. With tracking on, queryLastKnownLocation picks the newest cached fix and
 * resolveLocation reverse-geocodes it into a name. In both modes the platform Geocoder is tried
 * first; if it throws, fetchGeocodeJson queries a web geocoding service, and parseLatLng or
 * extractPlaceName reads the JSON. The coordinate fields are shared with ResolverLocationListener
 * and use -1000 to mean no position; they and the names are written to WeatherPrefs unless
 * suppressWidgetUpdates is set.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationResolver
{
	/**
	 * Listener built in the constructor around this resolver; it copies incoming fixes into
	 * latitude and longitude.
	 */
	LocationCallback locationListener;
	Context context;
	WeatherPrefs store;
	/**
	 * Upper-cased name last forward-geocoded by the platform Geocoder; resolveLocation returns
	 * early while locationName still equals it, and tracking mode clears it.
	 */
	String lastResolvedName;
	
	/**
	 * -1000 marks no known position; hasLocation checks latitude alone, so every place that sets
	 * the sentinel resets both fields together.
	 */
	public double latitude = -1000d;
	public double longitude = -1000d;
	/**
	 * Input in manual mode (the place to look up) and output in tracking mode (the name found for
	 * the fix).
	 */
	public String locationName;
	/**
	 * Chooses the resolveLocation mode and also gates ResolverLocationListener, which ignores
	 * fixes while this is false.
	 */
	public boolean trackingEnabled = true;
	/**
	 * When true, results stay in these fields only and nothing is written to the WeatherPrefs
	 * store.
	 */
	public boolean suppressWidgetUpdates = false;

	public LocationResolver(Context context)
	{
		this.locationListener = new ResolverLocationListener(this);
		this.context = context;
		store = new WeatherPrefs(context);
	}

    /**
     * Formats epoch milliseconds in the default time zone with the pattern below; it is used only
     * by the fix-time log lines.
     */
    private static String formatTimestamp(long t)
    {
    	Date d = new Date(t);
    	SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
		return df.format(d);
    }
    
	/**
	 * POSTs the location text as the address query parameter to the geocode URL, which the system
	 * property trueweather.geocode.url can override, and parses the whole body as JSON. Network
	 * and protocol errors are swallowed and leave the body empty. The JSON parse then fails and an
	 * empty JSONObject comes back, so callers see a missing "results" key rather than an
	 * exception.
	 */
	private static JSONObject fetchGeocodeJson(String location)
	{
		StringBuilder response = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		
		try
		{
			// Line breaks are dropped rather than encoded, so multi-line input is sent as a single
			// line; the rest is URL-encoded as UTF-8, so "New York" becomes New+York.
			String sanitizedLocationQuery = location.replaceAll("\n","");
			sanitizedLocationQuery = sanitizedLocationQuery.replaceAll("\r","");
			sanitizedLocationQuery = URLEncoder.encode(sanitizedLocationQuery, "UTF-8");
	        HttpPost httppost = new HttpPost(System.getProperty("trueweather.geocode.url", "https://maps.google.com/maps/api/geocode/json") + "?address=" + sanitizedLocationQuery + "&sensor=false");
			
			HttpResponse resp = httpclient.execute(httppost);
			BufferedReader r = new BufferedReader(new InputStreamReader(resp.getEntity().getContent(), "UTF-8"));
			
			// Lines are rejoined with newlines, which the JSON parser treats as plain whitespace.
			for (String line = null; (line = r.readLine()) != null;)
			{
				response.append(line).append("\n");
			}
		}
		catch (ClientProtocolException e)
		{
		}
		catch (IOException e)
		{
		}
		finally
		{
			// Closes the connection, and with it the response stream.
			httpclient.getConnectionManager().shutdown();
		}
		
		JSONObject ret = new JSONObject();

		try
		{
			ret = new JSONObject(response.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Reads lng and lat from results[0].geometry.location. Empty results, a missing key or a
	 * non-numeric value returns false and leaves latitude and longitude untouched. On success both
	 * fields are set and saved unless suppressed. Example:
	 * {"results":[{"geometry":{"location":{"lat":51.5,"lng":-0.12}}}]} gives latitude 51.5 and
	 * longitude -0.12.
	 */
	private boolean parseLatLng(JSONObject resp)
	{
		Double vlat = new Double(0);
    	Double vlng = new Double(0);

    	try
		{
			vlng = ((JSONArray) resp.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			vlat = ((JSONArray) resp.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			return false;
		}
		
		latitude = vlat.doubleValue();
		longitude = vlng.doubleValue();
        
		if(!suppressWidgetUpdates)
		{
			store.saveLocation((float) latitude, (float) longitude);
		}
		
		return true;
	}
	
	/**
	 * Scans the first result's address_components in order and returns the short_name of the first
	 * component whose types include locality, administrative_area_level_2,
	 * administrative_area_level_1 or natural_feature. The four loops rank types only inside one
	 * component. For example, components [route, administrative_area_level_1 "CA", locality "SF"]
	 * yield "CA", because that component comes first. Returns null when nothing matches or the
	 * JSON lacks these keys.
	 */
	private static String extractPlaceName(JSONObject resp)
	{
    	try
		{
			for(int i=0;i<((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").length();i++)
			{
				int nTypes = ((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getJSONArray("types").length();
				
				for(int ii=0;ii<nTypes;ii++)
				{
					if(((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(ii).equalsIgnoreCase("locality"))
					{
						return ((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("short_name");
					}
				}
				
				for(int ii=0;ii<nTypes;ii++)
				{
					if(((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(ii).equalsIgnoreCase("administrative_area_level_2"))
					{
						return ((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("short_name");
					}
				}
				
				for(int ii=0;ii<nTypes;ii++)
				{
					if(((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(ii).equalsIgnoreCase("administrative_area_level_1"))
					{
						return ((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("short_name");
					}
				}
				
				for(int ii=0;ii<nTypes;ii++)
				{
					if(((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(ii).equalsIgnoreCase("natural_feature"))
					{
						return ((JSONArray) resp.get("results")).getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("short_name");
					}
				}					
			}			
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
    	
    	return null;
	}

	/**
	 * Resolves according to trackingEnabled and reports whether manual mode produced a result.
	 * Manual mode returns true only when the name is null or empty (position cleared) or the
	 * platform Geocoder finds it. Every tracking-mode path returns false, so the fields, not the
	 * return value, carry the tracking outcome.
	 */
	public final boolean resolveLocation()
	{
		if(trackingEnabled == false)
		{
			// Skips the lookup when locationName is unchanged since the last Geocoder success.
			// Both are stored upper-cased, so "oslo" resolved once becomes "OSLO" and the next
			// call returns false at once.
			if(lastResolvedName != null)
			{
				if(lastResolvedName.equals(locationName))
				{
					return false; // nothing to do
				}
			}
			
			Geocoder geocoder = new Geocoder(context);

			// A null or empty name means no place is set: the position is reset to the sentinel
			// and true is returned.
			if(locationName == null)
			{
				latitude = -1000d;
				longitude = -1000d;

				if(!suppressWidgetUpdates)
				{
					store.saveLocation((float) latitude, (float) longitude);
				}

				return true;
			}
			
			if(locationName.equals(""))
			{
				latitude = -1000d;
				longitude = -1000d;

				if(!suppressWidgetUpdates)
				{
					store.saveLocation((float) latitude, (float) longitude);
				}

				return true;
			}
			
			// Gives the platform Geocoder two attempts. The catch does not leave the loop, so
			// after a failure and a web lookup the Geocoder is tried again. If both attempts
			// throw, control falls to the final return false even when the web lookup set
			// coordinates.
			for(int i=0;i<2;i++)
			{
				List<Address> list = null;

				try
				{				
					list = geocoder.getFromLocationName(locationName, 1);
					
					// An empty list makes get(0) throw, which lands in the catch and takes the web
					// fallback.
					if(list != null)
					{
						Address address = list.get(0);
						latitude = address.getLatitude();
						longitude = address.getLongitude();
					}
					else
					{
						// A null list is treated as not found: the position becomes the sentinel
						// and the method returns false.
						latitude = -1000d;
						longitude = -1000d;

						if(!suppressWidgetUpdates)
						{
							store.saveLocation((float) latitude, (float) longitude);
							return false;
						}
						else
						{
							return false;
						}
					}				

					// Stored upper-cased so that the early-exit comparison above matches on the
					// next call.
					locationName = (locationName.toUpperCase());
					lastResolvedName = locationName;
					
					if(!suppressWidgetUpdates)
					{
						store.saveLocation((float) latitude, (float) longitude);
						store.saveLocationName(locationName);
					}

					return true;
				}
				catch (Exception e)
				{
					// Geocoder failed, fall back to the web geocoding service
					boolean success = parseLatLng(fetchGeocodeJson(locationName));
        			
					// On success, parseLatLng has already stored the coordinates; on failure the
					// position is reset here.
					if(!success)
        			{
						latitude = -1000d;
						longitude = -1000d;
						
						if(!suppressWidgetUpdates)
						{
							store.saveLocation((float) latitude, (float) longitude);
						}
        			}
					else
					{
						if(locationName != null)
						{
							// The web path upper-cases and saves the name but does not set
							// lastResolvedName.
							locationName = locationName.toUpperCase();
							
							if(!suppressWidgetUpdates)
							{
								store.saveLocationName(locationName);
							}
						}
					}
        		}
			}
		}
		else
		{
			// Tracking mode: take the newest cached fix, then reverse-geocode it into a display
			// name.
			this.queryLastKnownLocation();
			
			// Cleared so that switching back to manual mode repeats the lookup even for an
			// unchanged name.
			lastResolvedName = null;
			
			// Without any fix there is no position to name.
			if(!hasLocation())
			{
				return false;
			}
			
			Geocoder gcd = new Geocoder(context);
			List<Address> list = null;
			
			try
			{
				// A null list makes size() throw, which also routes to the web fallback.
				list = gcd.getFromLocation(latitude,longitude, 1);
    			
	        	if(list.size() != 0)
	        	{
	        		// The name is the first non-null of locality, sub-admin area, admin area,
	        		// first address line and feature name, or else a coordinate label. For
	        		// example, latitude 59.9139 and longitude 10.7522 give "Lat: 59.91 Lon:
	        		// 10.75"; String.format uses the default locale, so the decimal separator may
	        		// be a comma.
	        		if(list.get(0).getLocality() != null)
	        		{
	        			locationName = list.get(0).getLocality();
	        		}
	        		else if(list.get(0).getSubAdminArea() != null)
	        		{
	        			locationName = list.get(0).getSubAdminArea();
	        		}
	        		else if(list.get(0).getAdminArea() != null)
	        		{
	        			locationName = list.get(0).getAdminArea();
	        		}
	        		else if(list.get(0).getAddressLine(0) != null)
	        		{
	        			locationName = list.get(0).getAddressLine(0);
	        		}
	        		else if(list.get(0).getFeatureName() != null)
	        		{
	        			locationName = list.get(0).getFeatureName();
	        		}
	        		else
	        		{
	        			locationName = new String("Lat: " + String.format("%.2f", latitude) + " Lon: " + String.format("%.2f", longitude));
	        		}
					
	        		if(!suppressWidgetUpdates)
					{
						store.saveLocationName(locationName);
					}
					
	        		// Only when no units preference exists yet, the country code picks a default:
	        		// 1 for us, 2 for gb, 3 for ru, 0 otherwise. Codes are compared lower-cased.
	        		if(context != null)
	        		{
	        			// A units value of "NoExist" means the key is absent from this preferences
	        			// file, since that is the default passed to getString.
	        			SharedPreferences preferences = context.getSharedPreferences("livewallpapertemplatesettings",Context.MODE_PRIVATE);
				    	String units = preferences.getString("units", "NoExist");
				    	
				        if(units != null && units.equals("NoExist"))
				        {
				        	// determine the type of units to use based on the country code
				        	int unitType = 0;
				        	String countryCode = list.get(0).getCountryCode();
				        	
				        	if(countryCode != null)
				        	{				        	
					        	if(countryCode.toLowerCase().equals("us"))
					        	{
					        		unitType = 1;
					        	}
					        	else if(countryCode.toLowerCase().equals("gb"))
					        	{
					        		unitType = 2;
					        	}
					        	else if(countryCode.toLowerCase().equals("ru"))
					        	{
					        		unitType = 3;
					        	}
				        	}
				        	
				        	SharedPreferences.Editor edit = preferences.edit();
							edit.putString("units",Integer.toString(unitType));
							edit.commit();
							return false;
				        }
	        		}
	        	}
	        	else
	    		{
	        		
	    			// No address came back for the fix, so the coordinate label becomes the name.
	    			locationName = new String("Lat: " + String.format("%.2f", latitude) + " Lon: " + String.format("%.2f", longitude));
	    			
	    			if(!suppressWidgetUpdates)
					{
						store.saveLocationName(locationName);
					}
					
	    			return false;
	    		}
	        }
        	catch(Exception e) // Geocoder failed, fall back to the web geocoding service
        	{
        		// Web fallback: reverse geocoding sends "lat,lng" as the address, built from float
        		// values, for example "59.9139,10.7522".
        		boolean resolvedName = true;
        		String addr = extractPlaceName(fetchGeocodeJson(new String((float) latitude + "," + (float) longitude)));
    			
        		if(addr == null)
        		{
        			resolvedName = false;
        		}
        		else
        		{
        			locationName = addr;
        			
        			if(!suppressWidgetUpdates)
					{
						store.saveLocationName(locationName);
					}
        		}
        		
        		// When the web lookup gives no name, an existing non-empty locationName is kept;
        		// only a null or empty one is replaced by the coordinate label.
        		if(!resolvedName)
        		{
        			if(locationName == null)
        			{
        				locationName = new String("Lat: " + String.format("%.2f",latitude) + " Lon: " + String.format("%.2f",longitude));
        				
        				if(!suppressWidgetUpdates)
    					{
        					store.saveLocationName(locationName);
    					}
        			}
        			else if(locationName.equals(""))
        			{
        				locationName = new String("Lat: " + String.format("%.2f",latitude) + " Lon: " + String.format("%.2f",longitude));
        				
        				if(!suppressWidgetUpdates)
    					{
        					store.saveLocationName(locationName);
    					}
        			}
        		}
        	}         
		}
		
		return false;
	}

	/**
	 * Checks latitude alone against the -1000 sentinel; any other latitude counts as a position,
	 * whatever longitude holds.
	 */
	final boolean hasLocation()
	{
		if (latitude == -1000d)
		{
			return false;
		} else
		{
			return true;
		}
	}
	
	/**
	 * Reads the cached last fix of the GPS, passive and network providers without requesting
	 * updates. It copies the newest one by getTime into latitude and longitude and saves it unless
	 * suppressed. Each provider read has its own try, so a provider that is missing or not
	 * permitted just leaves its time at 0.
	 */
	public final void queryLastKnownLocation()
	{
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
    	Location currLocationGPS = null;
    	long gpslocTime = 0;

		try
		{
			currLocationGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); // don't keep the service running for this
			
			if(currLocationGPS != null)
	    	{
				gpslocTime = currLocationGPS.getTime();
				Log.d("TW3D","Last loc GPS " + formatTimestamp(gpslocTime));
	    	}
		}
		catch (Exception e)
		{	
		}				
		
    	Location currLocationPassive = null;
    	long passiveTime = 0;

		try
		{
			currLocationPassive = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER); // don't keep the service running for this

			if(currLocationPassive != null)
	    	{
				passiveTime = currLocationPassive.getTime();
				Log.d("TW3D","Last loc PASSIVE " + formatTimestamp(passiveTime));
	    	}
		}
		catch (Exception e)
		{			
		}
		
    	Location currLocationNetwork = null;
    	long networkTime = 0;
    	 
		try
		{
			currLocationNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); // don't keep the service running for this
	
			if(currLocationNetwork != null)
	    	{
				networkTime = currLocationNetwork.getTime();
				Log.d("TW3D","Last loc NET " + formatTimestamp(networkTime));
	    	}
		}
		catch (Exception e)
		{			
		}
		
		// All three times at 0 means no cached fix; latitude and longitude keep their previous
		// values.
		if(networkTime == 0 && passiveTime == 0 && gpslocTime == 0)
		{
			Log.d("TW3D","LAST NULL!");
		}
		else
		{
			try
			{	
		    	// Because every test uses >=, ties resolve in the order GPS, network, passive. For
		    	// example, GPS 0, network 5000 and passive 5000 selects network.
		    	if(gpslocTime >= networkTime && gpslocTime >= passiveTime)
		    	{
		    		latitude = currLocationGPS.getLatitude();
		    		longitude = currLocationGPS.getLongitude();
		    		
		    		Log.d("TW3D","LAST GPS Actual location: " + latitude + " " + longitude);
		    		
		    		if(!suppressWidgetUpdates)
					{
		    			store.saveLocation((float) latitude, (float) longitude);
					}
		    	}
		    	else if(networkTime >= gpslocTime && networkTime >= passiveTime)
		    	{
		    		latitude = currLocationNetwork.getLatitude();
		    		longitude = currLocationNetwork.getLongitude();
		    		
		    		Log.d("TW3D","LAST NET Actual location: " + latitude + " " + longitude);
					
		    		if(!suppressWidgetUpdates)
					{
						store.saveLocation((float) latitude, (float) longitude);
					}
		    	}
		    	else if(passiveTime >= gpslocTime && passiveTime >= networkTime)
		    	{
		    		latitude = currLocationPassive.getLatitude();
		    		longitude = currLocationPassive.getLongitude();
		    		
		    		Log.d("TW3D","LAST PASSIVE Actual location: " + latitude + " " + longitude);
					
		    		if(!suppressWidgetUpdates)
					{
						store.saveLocation((float) latitude, (float) longitude);
					}
		    	}
			}
			catch (Exception e)
			{
				Log.d("TW3D","LAST NULL!");		
			}
		}
	}
}
