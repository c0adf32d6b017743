/*
 * Provides a home-screen widget that shows either a status text or a forecast chart rendered to a
 * bitmap. Static fields hold the state shared with WeatherCheckThread: context, settings, weather
 * updater, location resolver, the thread itself, and the displayState/errorState pair. onEnabled
 * initialises them and starts the thread; onUpdate does the same when appContext is still null,
 * then redraws. Preference changes either set refreshPending, which the thread picks up on its
 * next tick, or post a message to refreshHandler for an immediate redraw. updateWidgets picks a
 * layout per instance from the two states and calls createChartBitmap when a chart is needed.
 */
package com.ixnedex.trueweather3dwinter.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.artfulbits.aiCharts.b.ab;
import com.artfulbits.aiCharts.b.ae;
import com.artfulbits.aiCharts.b.bk;
import com.artfulbits.aiCharts.b.bn;
import com.artfulbits.aiCharts.b.br;
import com.artfulbits.aiCharts.b.f;
import com.artfulbits.aiCharts.b.m;
import com.artfulbits.aiCharts.b.o;
import com.artfulbits.aiCharts.b.p;
import com.artfulbits.aiCharts.b.q;
import com.artfulbits.aiCharts.d.an;
import com.ixnedex.trueweather3dwinter.LocationResolver;
import com.ixnedex.trueweather3dwinter.R;
import com.ixnedex.trueweather3dwinter.WeatherPrefs;
import com.ixnedex.trueweather3dwinter.WeatherUpdater;
import com.ixnedex.trueweather3dwinter.WidgetSettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Widget10Days extends AppWidgetProvider implements SharedPreferences.OnSharedPreferenceChangeListener {

    static boolean debugEnabled = false;
    
    /**
     * Null until onEnabled runs; onUpdate uses that null to detect that initialisation is still
     * needed.
     */
    static Context appContext;
    private static long lastUpdateTime = 0;
    static WeatherUpdater weatherData;
    /**
     * The running poll thread; its loop continues only while this field refers to it, so assigning
     * null stops it.
     */
    static WeatherCheckThread checkThread;
    static WeatherPrefs settings;

    /** 1 shows info, 2 shows chart */
    static int displayState = 1;
    /**
     * 0 while loading, 1 after a missing network or failed fetch, 2 when no position could be
     * resolved; read by updateWidgets.
     */
    static int errorState = 0;

    static String cityName;
    static LocationResolver locationTracker;

    //REFRESH conditions
    static boolean refreshPending = false;

    private static boolean enabled = true;

    /**
     * Renders the chart bitmap from the shared forecast and settings. The chart is built only when
     * settings.isTestMode() returns true; otherwise a red bitmap with a fixed error text is
     * returned. Inside the chart branch an empty forecast yields a dark bitmap with a message;
     * otherwise two passes over the valid points fill the series, and the chart is drawn onto a
     * bitmap tinted by the transparency setting.
     */
    private static Bitmap createChartBitmap(Context context){
              
        //Build chart

          Bitmap bm = null;

          // setup text
          Paint paint = new Paint();                
          Canvas canvas = null;

          Paint.FontMetrics pfm = new Paint.FontMetrics();
          SimpleDateFormat sdf = null;

          // Scales the dimension resources: a 200 px chart_width gives 220 px, or 320 px with fine
          // graphics.
          float sizeBoost = 1.1f;
          if( settings.isFineGraphicsShown() ) {
              sizeBoost = 1.6f;
          }

          int width = (int)(context.getResources().getDimensionPixelSize(R.dimen.chart_width)  * sizeBoost);
          int height = (int)(context.getResources().getDimensionPixelSize(R.dimen.chart_height) * sizeBoost);
          
          if( settings.isTestMode() ) {
          
          // Only the first slot of the points array is checked; a null there is treated as no data
          // at all.
          if (weatherData.weatherData == null || weatherData.weatherData.points[0] == null) {

              bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              bm.eraseColor(0x80000020);

              paint = new Paint();
              canvas = new Canvas(bm);

              pfm = new Paint.FontMetrics();
              paint.setTextSize(height / 10);
              paint.setTypeface(Typeface.DEFAULT_BOLD);
              paint.setColor(Color.WHITE);
              paint.setAntiAlias(true);
              paint.setTextAlign(Align.CENTER);
              paint.getFontMetrics(pfm);

              // Centres the text vertically: ascent is negative, so with ascent -20 and descent 5
              // the baseline moves 7.5 px below the middle.
              canvas.drawText("No DATA,err", width / 2, height / 2 - (pfm.ascent + pfm.descent) / 2, paint);

              return bm;
          }
          
          bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          bm.eraseColor(settings.getTransparencyAlpha());

          ae chart = new ae();

          bn wTemperature = new bn(an.l, (byte) 0);

          bn wCloudiness = new bn(an.m, (byte) 0);
          bn wPrecipitation = new bn(an.m, (byte) 0);
          bn wSnow = new bn(an.m, (byte) 0);
          bn wWind = new bn(an.l, (byte) 0);
          bn wHumidity = new bn(an.l, (byte) 0);

          // one chart axis group
          com.artfulbits.aiCharts.b.a chartArea = new com.artfulbits.aiCharts.b.a();
          chart.b().add(chartArea);

          sdf = new SimpleDateFormat("dd.MMM HH:mm");
          // The title shows the city and the forecast's last update time, formatted as day.month
          // hour:minute.
          br titleAnno = new br(cityName+" ("+sdf.format(weatherData.lastUpdated)+")");
          Paint titleSource = titleAnno.a();
          titleAnno.b(new Rect(0, height / 30, width, height / 10));
          chartArea.a(height / 10);

          titleSource.setTextSize((height / 15));
          titleSource.setColor(Color.WHITE);
          titleSource.setAntiAlias(true);

          chart.e().add(titleAnno);

          // styling conditions
          bk bTemperature = wTemperature.A();

          bk bCloudiness = wCloudiness.A();
          bk bPrecipitation = wPrecipitation.A();
          bk bSnow = wSnow.A();
          bk bWind = wWind.A();
          bk bHumidity = wHumidity.A();

      
          wCloudiness.a(Integer.valueOf(0x50FFFF70));
          wCloudiness.b(Integer.valueOf(0x50FFFF70));

          wPrecipitation.a(Integer.valueOf(0x500000FF));
          wPrecipitation.b(Integer.valueOf(0x500000FF));
          
          wSnow.a(Integer.valueOf(0xA0FFFFFF));
          wSnow.b(Integer.valueOf(0xA0FFFFFF));

          wTemperature.a(Integer.valueOf(0xFFCF5020));
          // Line width is one hundredth of the height, at least 1 px: a height of 90 gives 0,
          // which is raised to 1.
          int temperatureWidth = height / 100;
          if( temperatureWidth == 0 ) {
              temperatureWidth = 1;
          }
          wTemperature.c(temperatureWidth);

          
          wWind.a(Integer.valueOf(0xFF20FFFF));

          wHumidity.a(Integer.valueOf(0xFF20FF20));

          Calendar calStart = Calendar.getInstance();
          Calendar calEnd = Calendar.getInstance();
          int lastDay = -1;

          sdf = new SimpleDateFormat("dd.EEE");

          chartArea.b().a((p) null);

          ab list = chartArea.b().b();
          m dayMarker = null;

          Paint dayTextSource = new Paint();
          dayTextSource.setTextSize((height / 24));
          dayTextSource.setStyle(Paint.Style.FILL);
          dayTextSource.setTypeface(Typeface.DEFAULT_BOLD);
          dayTextSource.setColor(0xFF9F9F9F);
          dayTextSource.setAntiAlias(true);

          
          // Start outside any plausible temperature so the first valid point sets both bounds.
          float minY = 1000.f;
          float maxY = -1000.f;
          
          float windFactor = 1;
          float precipitationFactor = 1;

          // Units 1 and 2 both divide wind by 0.44704, the metres per second in one mile per hour,
          // and scale precipitation; only unit 1 also converts temperature to Fahrenheit below.
          int units = settings.getUnits();
          switch (units) {
          case 0:
              //CELSUIS
            break;
          case 1:
              //FARENHEIT
              windFactor = 1 / 0.44704f;
              precipitationFactor = 1.1811024f;
              break;
          case 2:
              windFactor = 1 / 0.44704f;
              precipitationFactor = 1.1811024f;
              break;
          }
          
          
          // First pass: plots temperature, tracks its range and adds a labelled marker at each
          // change of calendar day.
          for (int i = 0; i < weatherData.weatherData.points.length; i++) {

              if (weatherData.weatherData.points[i] == null || weatherData.weatherData.points[i].valid == false) {
                  continue;
              }

              double y = weatherData.weatherData.points[i].temperature;
              if( units == 1 ) {
                  //to Fahrenheit
                  y = weatherData.weatherData.points[i].temperature * 9.0f / 5.0f + 32.0f;
              }                  
              
              if (y < minY) {
                  minY = (float) y;
              }
              if (y > maxY) {
                  maxY = (float) y;
              }

              calEnd.setTime(weatherData.weatherData.points[i].time);

              bTemperature.a(calEnd, new double[] { y });

              // The first valid point only sets the current day, so no marker is placed before the
              // first day boundary.
              if( lastDay == -1 ) {
                  lastDay = calEnd.get(Calendar.DATE);
              }
              
              if (lastDay != calEnd.get(Calendar.DATE)) {
                  lastDay = calEnd.get(Calendar.DATE);
                  
                  // Moves calEnd to midnight of the new day for the marker; the next iteration
                  // resets it from its own point's time.
                  calEnd.set(calEnd.get(Calendar.YEAR),
                          calEnd.get(Calendar.MONTH),
                          calEnd.get(Calendar.DATE),
                          0, 0
                          );
                  dayMarker = new m(sdf.format(calEnd.getTime()), calEnd);
                  dayMarker.a(3);
                  dayMarker.a(dayTextSource);
                  dayMarker.a().setTextSize((height / 21));
                  list.add(dayMarker);
              }

          }

          float ymax; 
          float ymin;
          float yrang;

          // Rounds outward to multiples of ten. Integer division truncates toward zero, hence the
          // sign branches: maxY 23.4 gives 30, maxY -3.7 gives 0, minY 4.2 gives 0, minY -12.5
          // gives -20.
          if( maxY >= 0 ) {
              ymax = ((int) maxY)/10*10+10;
          } else {
              ymax = ((int) maxY)/10*10;
          }
          if( minY >= 0 ) {
              ymin = ((int) minY)/10*10;
          } else {
              ymin = ((int) minY)/10*10-10;
          }

          yrang = ymax-ymin;
          // Enforces a span of at least 20: ymin 0 and ymax 10 become 0 and 20. With no valid
          // points, minY stays 1000 and maxY stays -1000, giving ymin 1000 and ymax 1020.
          if( yrang < 20.f ) {
              yrang = 20.f;
              ymax = ymin+yrang;
          }

          
          if (debugEnabled) {
              Log.w("com.ixnedex.trueweathercities.widget", "Widget: Ymin:"+ymin+ " Ymax:"+ymax+" StepY:"+yrang );
          }

          chartArea.c().a().b(Double.valueOf( ymax ));
          chartArea.c().a().a(Double.valueOf(ymin));
          chartArea.c().a().a(ymin);

          // Only the last day marker added in the loop loses its label.
          if (dayMarker != null) {
              dayMarker.a("");
          }

          //AXIS processing
          m endMarker = new m("", calEnd);
          endMarker.a(2);
          list.add(endMarker);

          //right axis impl
          f percentAxis = new f(q.Right);

          // Get Rain values
          f precipitationAxis = new f(q.Right);

           // config
          percentAxis.a().b(Double.valueOf(100));
          percentAxis.a().a(Double.valueOf(0));
          percentAxis.k();
          percentAxis.e();
          
          // Precipitation and snow use a 0 to yrang scale, so their values share the numeric span
          // of the temperature axis.
          precipitationAxis.a().b(Double.valueOf(yrang));
          precipitationAxis.a().a(Double.valueOf(0));
          precipitationAxis.k();
          precipitationAxis.e();
          
          for (int i = 0; i < weatherData.weatherData.points.length; i++) {

              if (weatherData.weatherData.points[i] == null || weatherData.weatherData.points[i].valid == false) {
                  continue;
              }
              
              calEnd.setTime(weatherData.weatherData.points[i].time);

              bCloudiness.a(calEnd, new double[] { weatherData.weatherData.points[i].cloudiness });
              bHumidity.a(calEnd, new double[] { weatherData.weatherData.points[i].humidity });
              // Plots ten times the precipitation rate per hour: 2 over a three-hour period
              // (10,800,000 ms) with factor 1 gives 6.67.
              bPrecipitation.a(calEnd, new double[] { weatherData.weatherData.points[i].precipitation * precipitationFactor * 10.0f / (weatherData.weatherData.points[i].periodMillis/3600000.f) });
              // This compares the unconverted temperature. Below 0.8 the same rate is also
              // recorded in wSnow; otherwise 0 is recorded for that point.
              if (weatherData.weatherData.points[i].temperature < 0.8f) {
                  bSnow.a(calEnd, new double[] { weatherData.weatherData.points[i].precipitation * precipitationFactor * 10.0f / (weatherData.weatherData.points[i].periodMillis/3600000.f) });
              } else {
              bSnow.a(calEnd, new double[] { 0 });
              }
              // Wind is lifted by ymin so zero wind sits on the temperature axis floor: with ymin
              // -10, a speed of 5 in unit 0 plots at -5.
              bWind.a(calEnd, new double[] { ymin + windFactor * weatherData.weatherData.points[i].windSpeed });
          }
     
          // attache axe to series (sky)
          wCloudiness.a(percentAxis);
          // Cloudiness and humidity share the fixed 0 to 100 scale.
          wHumidity.a(percentAxis);

          wPrecipitation.a(precipitationAxis);
          wSnow.a(precipitationAxis);
          
          // add axes
          chartArea.f().add(percentAxis);

          // set bounds
          chartArea.b().a().a(Double.valueOf(calStart.getTimeInMillis()));
          chartArea.b().a().b(Double.valueOf(calEnd.getTimeInMillis()));              

          // draw it
          if( settings.isCloudinessShown()){
              chart.c().add(wCloudiness);
          }
          if( settings.isPrecipitationShown() ){
              chart.c().add(wPrecipitation);
              chart.c().add(wSnow);              
          }
          if( settings.isHumidityShown() ) {
              chart.c().add(wHumidity);
          }
          if( settings.isWindShown() ) {
              chart.c().add(wWind);
          }
          chart.c().add(wTemperature);

          chartArea.b().a(com.artfulbits.aiCharts.c.a.Far);
          chartArea.b().a(o.Outside);

          // tuning axis Y
          chartArea.c().a(f.c);

          Paint axisPaint = chartArea.c().f();
          axisPaint.setColor(0xFFFF5050);
          axisPaint.setTextSize((height / 17));
          axisPaint.setTypeface(Typeface.DEFAULT_BOLD);
          axisPaint.setAntiAlias(true);

          chartArea.c().a(com.artfulbits.aiCharts.c.a.Far);

           // output image
          chart.a(bm);
          }
          else{
            //ERROR BITMAP
              bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
              // Reached whenever test mode is off.
              bm.eraseColor(0x80FF0020);

              paint = new Paint();
              canvas = new Canvas(bm);

              pfm = new Paint.FontMetrics();
              paint.setTextSize(height / 10);
              paint.setTypeface(Typeface.DEFAULT_BOLD);
              paint.setColor(Color.WHITE);
              paint.setAntiAlias(true);
              paint.setTextAlign(Align.CENTER);
              paint.getFontMetrics(pfm);

              
              float px = width / 2; 
              float py = height / 2;
              float offset = -(pfm.ascent + pfm.descent) / 2;
              
              canvas.drawText("License err!", px, py + offset, paint);

          }
          
          return bm;
    }
    
    /**
     * Pushes new views to every placed instance. errorState 2 wins and shows the no-position text.
     * Otherwise, displayState 1 uses the info layout: errorState 0 shows loading text, and
     * errorState 1 shows the chart if any valid point lies in the future, else the no-connection
     * text. Any other displayState shows the chart layout. An exception anywhere is caught outside
     * the loop, so instances after the failing one keep their old views.
     */
    static void updateWidgets(){
    
     if( debugEnabled ){
       Log.w("com.ixnedex.trueweathercities.widget", "Widget: UPDATE GRAPH!!!");
     }
     
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext.getApplicationContext());
        int[] appWidgetIds = null;
        // Requires appContext; called from onUpdate after initialisation and from UpdateHandler.
        appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(appContext, Widget10Days.class));
    
    
        try{
            for( int id : appWidgetIds){
                  if( Widget10Days.errorState == 2 ){
                    if( debugEnabled ){
                      Log.w("com.ixnedex.trueweathercities.widget", "Widget: Err2");
                    }
                    
                    RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.widget_layout_info);
                    String text = appContext.getResources().getString(R.string.no_position);
                    remoteViews.setTextViewText(R.id.widget_text, text);
                    widgetManager.updateAppWidget(id, remoteViews);
                  }
                  else if( Widget10Days.displayState == 1 ){  
                  
                  RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.widget_layout_info);
                  if( debugEnabled ){
                      Log.w("com.ixnedex.trueweathercities.widget", "Widget: State 1");
                  }
              if( errorState == 0 ) {
                  if( debugEnabled ){

                    Log.w("com.ixnedex.trueweathercities.widget", "Widget: err0 loading..");
                  }
                  
                  //Loading
                  String text = appContext.getResources().getString(R.string.loading);
                  remoteViews.setTextViewText(R.id.widget_text, text);
              }
              else if( errorState == 1 ) {
                  if( debugEnabled ){
                    Log.w("com.ixnedex.trueweathercities.widget", "Widget: err1 No connection..");
                  }

                  //No data
                  boolean futureDataExist = false;
                  
                  try{
                      if( weatherData.weatherData != null ){  
                        Calendar now = Calendar.getInstance();
                        Calendar c = Calendar.getInstance();
                        
                        // Looks for the first valid point later than now; stale data alone still
                        // counts as no connection.
                        for (int i = 0; i < weatherData.weatherData.points.length; i++) {
            
                          if (weatherData.weatherData.points[i] == null || weatherData.weatherData.points[i].valid == false) {
                              continue;
                          }
          
                          c.setTime( weatherData.weatherData.points[i].time );
                          
                          if( now.compareTo(c) == -1 ){
                            futureDataExist = true;

                            if( debugEnabled ){
                              Log.w("com.ixnedex.trueweathercities.widget", "Widget: Widget future data exist. No need to diplay no internet...");
                            }
                            
                            break;
                          }
                        }
                      }

                    } catch (Exception e) {
                        // treated as no future data
                    }
                    
                    
                    if( futureDataExist ){
                      
                      // Tapping the chart opens WidgetSettingsActivity; request code 0 with
                      // FLAG_UPDATE_CURRENT makes all instances share one PendingIntent.
                      Intent settingsIntent = new Intent(appContext, WidgetSettingsActivity.class);
                        
                      /* Show chart */
                      PendingIntent settingsPendingIntent = PendingIntent.getActivity(appContext, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                      Bitmap bitmap = createChartBitmap(Widget10Days.appContext);
                      
                      remoteViews.setImageViewBitmap(R.id.imageView, bitmap);
                      remoteViews.setOnClickPendingIntent(R.id.imageView, settingsPendingIntent);

                    }
                    else{
                      String text = appContext.getResources().getString(R.string.no_connection);
                      remoteViews.setTextViewText(R.id.widget_text, text);
                    }
                  }
                  // Pushed for both status texts and for the future-data chart.
                  widgetManager.updateAppWidget(id, remoteViews);
                  
                  }
          else{

            if( debugEnabled ){
              Log.w("com.ixnedex.trueweathercities.widget", "Widget: Chart image");
            }
            
            // Chart layout for displayState 2, which is set after a successful fetch.
            RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.widget_layout_chart);

            Intent settingsIntent = new Intent(appContext, WidgetSettingsActivity.class);
            
            /* Show chart */
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(appContext, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bitmap = createChartBitmap(appContext);
            remoteViews.setImageViewBitmap(R.id.imageView, bitmap);
            remoteViews.setOnClickPendingIntent(R.id.imageView, settingsPendingIntent);
          
            widgetManager.updateAppWidget(id, remoteViews);
          }
          
        }
      
      } 
      catch( Exception e ) {
          if( debugEnabled ) {
            Log.w("com.ixnedex.trueweathercities.widget", "Error widget:"+e.getMessage());
          }
      }
    }
    
    /**
     * True only when an active network exists and reports itself available and connected; false
     * without appContext or a ConnectivityManager.
     */
    static boolean isNetworkAvailable() {

        if (Widget10Days.appContext == null) {
            return false;
        }
        
        ConnectivityManager cm = (ConnectivityManager) Widget10Days.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return false; // network is not available
        }
        else{
           if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
               return true;
            }
            else {
                // network is not available
                return false;
            }
        }
    }

    /**
     * Any message makes UpdateHandler call updateWidgets; this is how the check thread and
     * preference changes request a redraw.
     */
    static final Handler refreshHandler = new UpdateHandler();

    @Override
    public void onDisabled(Context context) {
        // Clearing checkThread makes the poll loop's condition false, so the thread stops after
        // its current tick.
        checkThread = null;
        
        if( debugEnabled ){
          Log.w("com.ixnedex.trueweathercities.widget", "Widget: onDisbaled method called"+this);
        }
    }

    @Override
    public void onEnabled(Context context) {

        
        if( debugEnabled ){
          Log.w("com.ixnedex.trueweathercities.widget", "Widget: onEnabled method called ");
        }
        
        // Settings are created and registered as listener once per process. The context, location
        // resolver, display state and weather updater are replaced on every call, and a thread is
        // started only if none is recorded.
        if( settings == null ) {
            settings = new WeatherPrefs(context);
            settings.registerListener(this);
        }
        
        // Set before the thread is created, because its constructor reads it.
        appContext = context;
        locationTracker = new LocationResolver(context);
        locationTracker.suppressWidgetUpdates = true;

        Widget10Days.displayState = 1;

        weatherData = new WeatherUpdater(context, null, null);

        if (checkThread == null) {
            checkThread = new WeatherCheckThread(this);
            checkThread.start();
        }
    }
    
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
      // widget_refresh copies needsRefresh into refreshPending. city and auto_loc request a
      // refetch only when no fresh location is stored. The display-related keys post an immediate
      // redraw. A pending refetch is acted on by the check thread within about two seconds.
      if( key == null ) {
          return;
      }
      if (key.equals("widget_refresh")) {

          if( debugEnabled ) {
              Log.w("com.ixnedex.trueweathercities.widget", "Widget: Need refresh call: "+settings.needsRefresh());
          }
          
          if( settings != null ) {
              if (settings.needsRefresh()) {
                  refreshPending = true;
              } else {
                  refreshPending = false;
              }
          }
      } else if (key.equals("city")) {
          if( settings != null ) {
              if( settings.hasFreshLocation() == false ){
                  refreshPending = true;
              }
          }
      }
      else if (key.equals("auto_loc")) {
          if( settings != null ) {
              if( settings.hasFreshLocation() == false ){
                  refreshPending = true;
              }
          }
      }
      else if (key.equals("units")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_is_cloudiness")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_is_humidity")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_is_precipitation")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_is_wind")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_is_fine_graphics")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_transparency")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
      else if( key.equals("widget_is_test")){
          if( settings != null ) {
              refreshHandler.sendEmptyMessage(1);
          }
      }
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        
      if( debugEnabled ){
        Log.w("com.ixnedex.trueweathercities.widget", "Widget: ON UPDATE call");
      }

      lastUpdateTime = System.currentTimeMillis();
      
      boolean immediateCheck = false;
      
      // When appContext is still null, meaning onEnabled has not run in this process, it
      // initialises through onEnabled and redraws only if the network is up; otherwise it redraws
      // at once.
      if( appContext == null ) {
          immediateCheck = true;

          if( debugEnabled ){
            Log.w("com.ixnedex.trueweathercities.widget", "Widget: Init in onUpdate!");
          }

          onEnabled(context);
                    
      }
      else{
        if( debugEnabled ){
          Log.w("com.ixnedex.trueweathercities.widget", "Widget: NOT null");
        }
      }
      
      if( immediateCheck ) {
          if( isNetworkAvailable() ){            
              updateWidgets();
          }
      }
      else{
          updateWidgets();          
      }

      super.onUpdate(context, appWidgetManager, appWidgetIds);
        
    }
}
