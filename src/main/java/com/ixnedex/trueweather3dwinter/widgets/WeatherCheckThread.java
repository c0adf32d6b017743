/*
 * Polls on a background thread every two seconds and, when a forecast fetch is due, checks the
 * network and the placed widget instances, obtains coordinates, fetches the forecast and posts a
 * redraw message to the owner's refreshHandler. A fetch is due six hours after the last attempt,
 * or at once when Widget10Days.refreshPending was set. Coordination goes through Widget10Days
 * static fields: checkThread keeps the loop alive, while displayState, errorState and cityName are
 * written here and read by updateWidgets. The loop ends on interrupt, when no widget instance
 * remains, or once checkThread no longer refers to this thread.
 */
package com.ixnedex.trueweather3dwinter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Process;
import android.util.Log;

final class WeatherCheckThread extends Thread{
    /**
     * Time of the last fetch attempt. Any current epoch time minus this negative start exceeds the
     * six-hour limit, so the first tick fetches.
     */
    private long lastWeatherTime = -30000000;
    private long lastCheckTime;
    final Widget10Days owner;
    
    float latitude;
    float longitude;
    AppWidgetManager widgetManager;

    int[] appWidgetIds;
    
    /**
     * Consecutive failed fetches; reset at the start of run and after a success, and compared
     * against 6 to decide on a quick retry.
     */
    int failCount;
    
    WeatherCheckThread(Widget10Days owner) {
        super();
        this.owner = owner;
        // Needs Widget10Days.appContext set beforehand; onEnabled assigns it before constructing
        // this thread.
        widgetManager = AppWidgetManager.getInstance(Widget10Days.appContext.getApplicationContext());
    }

    @Override
    public void run() {

        if( Widget10Days.debugEnabled ){
          Log.w("com.ixnedex.trueweathercities.widget", "Widget: WeatherCheckThread run"); //$NON-NLS-1$
        }

        Thread.currentThread().setName("WidgetCheckThread");; 
        Thread thisThread = Thread.currentThread();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        failCount = 0;
        
        // Stays true only while the shared checkThread field still holds this thread; onDisabled
        // clearing it, or a new thread replacing it, ends the loop after the current tick.
        w1:while (Widget10Days.checkThread == thisThread) {
            
        try {
                // Two-second tick; an interrupt during the sleep ends the loop.
                Thread.sleep( 2000, 0);
                
            } catch (InterruptedException e) {
                e.printStackTrace();
                break w1;
            }
            
            lastCheckTime = System.currentTimeMillis();

            // Setting lastWeatherTime to 0 makes the delta below equal the current epoch time, far
            // above six hours, so this tick fetches.
            if (Widget10Days.refreshPending) {
              Widget10Days.refreshPending = false;
              Widget10Days.settings.resetRefreshCount();
              lastWeatherTime = 0;
            }
             
            long delta = lastCheckTime - lastWeatherTime;

            // 6*60*60*1000 = 21,600,000 ms, which is six hours.
            if( delta > 6*60*60*1000 ) { 
                 
                // Without network lastWeatherTime is left unchanged, so the check repeats every
                // tick; a redraw is posted only on the switch into errorState 1 while the info
                // layout is shown.
                if(!Widget10Days.isNetworkAvailable() ) {
                    
                    //Show error message!
                    if( Widget10Days.displayState == 1 && Widget10Days.errorState != 1 ) {
                        owner.refreshHandler.sendEmptyMessage(1);
                    }

                    Widget10Days.errorState = 1;

                    continue;
                }

                
                if( Widget10Days.debugEnabled ){
                  Log.w("com.ixnedex.trueweathercities.widget", "Widget: UPDATE running");
                }

                ComponentName compName = new ComponentName(Widget10Days.appContext, Widget10Days.class);
                
                appWidgetIds = widgetManager.getAppWidgetIds(compName);
                    
                if( appWidgetIds == null ) {
                    continue;
                }
                
                // No placed instances remain, so the thread ends.
                if( appWidgetIds.length == 0 )
                {
                    break w1;
                }                
                
                // While stored widget data is reported, the info layout is set to its loading
                // state and a redraw is posted on every tick without recording a fetch attempt, so
                // this branch repeats every two seconds until hasWidgetData turns false.
                if( Widget10Days.settings.hasWidgetData() ) {
                    Widget10Days.displayState = 1;
                    Widget10Days.errorState = 0;

                    owner.refreshHandler.sendEmptyMessage(1);

                    if( Widget10Days.debugEnabled ) {
                        Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, Wait for data");
                    }
                    
                    continue;
                }

                // Recorded before fetching, so after a failure the next attempt waits six hours
                // unless the retry below clears it.
                lastWeatherTime = lastCheckTime;
          
            
                if (Widget10Days.settings.hasFreshLocation()) {

                    if( Widget10Days.debugEnabled ) {
                        Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, Position DATA AVAIABLE");
                    }
                  
                    
                    // Stored coordinates and name are used as they are; the resolver is not called
                    // on this path.
                    latitude = Widget10Days.settings.getLatitude();
                    longitude = Widget10Days.settings.getLongitude();
                    Widget10Days.cityName = Widget10Days.settings.getLocationName();

                    if( Widget10Days.debugEnabled ) {
                      Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, avaiable data:"+latitude+","+longitude+","+ Widget10Days.cityName);
                    }
                    
                } else {
                  if( Widget10Days.debugEnabled ) {
                    Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, Position DATA NOT AVAIABLE!");
                  }


                  // The tracker receives the configured city and auto-location flag; its latitude,
                  // longitude and locationName fields are read right after resolveLocation
                  // returns.
                  Widget10Days.locationTracker.locationName = Widget10Days.settings.getCity();
                  Widget10Days.locationTracker.trackingEnabled = Widget10Days.settings.isAutoLocation();
                  
                  if( Widget10Days.debugEnabled ) {
                    Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, start update location");
                  }
                  
                  Widget10Days.locationTracker.resolveLocation();

                  if( Widget10Days.debugEnabled ) {
                      Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, stop update location:");
                  }
                    
                    latitude = (float) Widget10Days.locationTracker.latitude;
                    longitude = (float) Widget10Days.locationTracker.longitude;

                    Widget10Days.cityName = Widget10Days.locationTracker.locationName;


                    if( Widget10Days.debugEnabled ) {
                        Log.w("com.ixnedex.trueweathercities.widget", "Widget: Tick, new data:"+latitude+","+longitude+","+ Widget10Days.cityName);
                      }



                }

                if( Widget10Days.debugEnabled ) {
                    Log.w("com.ixnedex.trueweathercities.widget", "Widget: UPDATE WEATHER!!!");
                }
                
                // A latitude of exactly -1000 is treated as no position: errorState 2 makes
                // updateWidgets show the no-position text.
                if( latitude == -1000.f ) {
                    Widget10Days.errorState = 2;
                    
                    owner.refreshHandler.sendEmptyMessage(1);
                    
                } else {
                    if( Widget10Days.debugEnabled ) {
                        Log.w("com.ixnedex.trueweathercities.widget", "Reload NOR: "+latitude+","+longitude+","+Widget10Days.cityName);
                    }
                    
                    // A return of 0 counts as success and switches the widgets to the chart layout
                    // (displayState 2).
                    if( Widget10Days.weatherData.fetchForecastAt(latitude, longitude) == 0 ){
                        Widget10Days.errorState = 0;
                        failCount = 0;
                        Widget10Days.displayState = 2;
                        
                        owner.refreshHandler.sendEmptyMessage(1);
                    }
                    else{
                        Widget10Days.errorState = 1;
                        failCount++;
                        
                        // Failures one to five clear lastWeatherTime so the next tick fetches
                        // again; from the sixth consecutive failure on, the six-hour wait applies
                        // until a success resets the count.
                        if( failCount < 6 ){
                            //Retry after 2 seconds
                            lastWeatherTime = 0;
                        }
                    }
                }
          }
      }
      
      if( Widget10Days.debugEnabled ){
        Log.w("com.ixnedex.trueweathercities.widget", "Widget: WeatherCheckThread STOP run"); //$NON-NLS-1$
      }
        
    }
    
 
}
