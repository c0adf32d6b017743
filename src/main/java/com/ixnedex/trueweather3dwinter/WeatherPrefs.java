/*
 * Reads and writes the widget's display flags, units, refresh counter, test and data flags, and a
 * cached location in one private SharedPreferences file, supplying a default for each key that is
 * absent. All writes go through a single editor created in the constructor and are committed
 * synchronously.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper class for SharedPreferences
 */
public final class WeatherPrefs {
    private final Context context;
    /**
     * One editor shared by every setter, so puts left pending by one method are written by
     * whichever commit runs next on this instance.
     */
    private final SharedPreferences.Editor editor;
    private final SharedPreferences prefs;
    
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    
    public WeatherPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    
    /**
     * Any nonzero count, meaning at least one increment since the last reset, means a refresh is
     * due.
     */
    public boolean needsRefresh() {
        if (prefs.getInt("widget_refresh", 0) != 0) return true;
        return false;
    }
    
    public void resetRefreshCount() {
        editor.putInt("widget_refresh", 0);
        editor.commit();
    }
    
    
    public void incrementRefreshCount() {
        // An absent key counts as 0, so the first increment stores 1.
        int count = prefs.getInt("widget_refresh", 0) + 1;
        editor.putInt("widget_refresh", count);
        editor.commit();
    }
    
    public void setWidgetIsTest(int widget_is_data) {        
        editor.putInt("widget_is_test", widget_is_data);
        editor.commit();
    }
    
    public boolean isTestMode() {
        // An unset flag defaults to 1, so test mode is on until setWidgetIsTest stores another
        // value.
        if (prefs.getInt("widget_is_test", 1) == 1) return true;
        return false;
    }    
    
    public final String getCity() {
        return prefs.getString("city", "");
    }
    
    public final int getUnits() {
        // Units are stored as a string and parsed, so "1" gives 1; an absent key gives 0, and
        // non-numeric text throws NumberFormatException.
        return Integer.valueOf(prefs.getString("units", "0"));
    }
    
    public final boolean isAutoLocation() {
        // Only "true", ignoring case, gives true; the default "true" applies when the key is
        // absent.
        return Boolean.valueOf(prefs.getString("auto_loc", "true"));
    }
    
    public final boolean isCloudinessShown() {
        return prefs.getBoolean("widget_is_cloudiness", true);
    }
    
    public final boolean isWindShown() {
        return prefs.getBoolean("widget_is_wind", false);
    }
    
    public final boolean isPrecipitationShown() {
        return prefs.getBoolean("widget_is_precipitation", true);
    }
    
    public final boolean isHumidityShown() {
        return prefs.getBoolean("widget_is_humidity", false);
    }
    
    public final boolean isFineGraphicsShown() {
        return prefs.getBoolean("widget_is_fine_graphics", false);
    }
    
    public void setWidgetHasData (int widget_is_data) {        
        editor.putInt("widget_is_data", widget_is_data);
        editor.commit();
    }
    
    public boolean hasWidgetData () {
        // Only the exact value 1 counts here.
        if (prefs.getInt("widget_is_data", 0) == 1) return true;
        return false;
    }    
    
    // Is our position cache fresh?
    public boolean hasFreshLocation () {  // return true if cache is fresh
    	int has_data = prefs.getInt("widget_is_data", 0);
    	// Any nonzero data flag passes, including the 2 that saveLocation and saveLocationName
    	// store.
    	if (has_data==0) return false;
    	float lat = prefs.getFloat("loc_lat", -1000);
    	// -1000 marks a coordinate that was never saved; getLatitude and getLongitude return the
    	// same value.
    	if (lat==-1000) return false;
    	float lon = prefs.getFloat("loc_lon", -1000);
    	if (lon==-1000) return false;
    	long timeStamp = prefs.getLong("loc_time", 0);
    	long now = System.currentTimeMillis();
    	// 86400000 ms is 24 hours, so a stamp 25 hours old fails, while a stamp later than now
    	// gives a negative diff and counts as fresh.
    	long diff = now - timeStamp;
    	
    	// 24 hours - 86400000
    	if (diff <= 86400000) 
    		return true;
    	else
    		return false;
    }

    public void saveLocation(float lat, float lon) {
        editor.putFloat("loc_lat", lat);
        editor.putFloat("loc_lon", lon);
        long timeNow = System.currentTimeMillis(); 
        editor.putLong("loc_time", timeNow);
        // setWidgetHasData commits on the shared editor, so the coordinates and time are written
        // by that call.
        setWidgetHasData(2);            
        editor.commit();
    }    

    public void saveLocationName( String desc) {
    	
        editor.putString("loc_name", desc);
        // Naming a location also restamps loc_time, renewing the 24-hour freshness window without
        // new coordinates.
        long timeNow = System.currentTimeMillis(); 
        editor.putLong("loc_time", timeNow);
        setWidgetHasData(2);               
        editor.commit();
    }      
    
    public float getLatitude() {
        return prefs.getFloat("loc_lat", -1000);
    }
    
    public float getLongitude() {
        return prefs.getFloat("loc_lon", -1000);
    }
    
    public String getLocationName() {
        return prefs.getString("loc_name", "");
    }
    
    public int getTransparencyAlpha() {
    	String transparency = prefs.getString("widget_transparency", "30");
		// Non-numeric text throws NumberFormatException.
		int t_value = Integer.valueOf(transparency);
		
		// max t_value = 100 (full)
		int alpha = (int)(((float)(100-t_value) / (100) * 255)+0.5f);
		// Shifting by 24 moves alpha into the top byte of an ARGB int, so 179 becomes 0xB3000000;
		// any alpha of 128 or more makes the int negative.
		alpha = alpha << 24;
		return alpha;
		
    }
    
}
