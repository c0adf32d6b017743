/*
 * Fetches weather for the widget into a ForecastList of current conditions and daily forecasts.
 * Provider 0 hands a city name or position to the CityLookupCallback, and applyForecast copies a
 * WeatherFeed into currentConditions and the day list. Provider 1 downloads and SAX-parses a
 * met.no XML forecast into weatherData, then updateCurrentConditions picks or interpolates the
 * point for now into metNoConditions. nextForecast and reloadCurrent step through the parsed
 * points and back to now. forecast, weatherStore and the condition objects are created lazily by
 * whichever path runs first, and applyForecast, updateCurrentConditions and onEmptyForecast
 * synchronize on this instance.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.ixnedex.trueweather3dwinter.location.CityLookupCallback;
import com.ixnedex.trueweather3dwinter.metno.ForecastPoint;
import com.ixnedex.trueweather3dwinter.metno.MetXmlHandler;
import com.ixnedex.trueweather3dwinter.metno.WeatherData;
import com.ixnedex.trueweather3dwinter.model.CurrentConditions;
import com.ixnedex.trueweather3dwinter.model.ForecastDay;
import com.ixnedex.trueweather3dwinter.model.ForecastList;
import com.ixnedex.trueweather3dwinter.model.UnitConversions;
import com.ixnedex.trueweather3dwinter.model.WeatherStore;
import com.weather.api.client.feed.xml.model.FeedConditions;
import com.weather.api.client.feed.xml.model.WeatherFeed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class WeatherUpdater {
	/**
	 * Filled by the MetXmlHandler in fetchForecastAt; updateCurrentConditions reads its points
	 * array plus its current and interpolated points.
	 */
	public WeatherData     weatherData;
	ForecastHolder         localeProvider;
	Context                context;
	
	public WeatherStore    weatherStore;
	/**
	 * Null until applyForecast or updateCurrentConditions creates it, and set back to null by
	 * refreshCity when no city name is stored, so getForecast can return null.
	 */
	private ForecastList   forecast;
			
	/**
	 * Replaced by a new handler on every fetchForecastAt call, before the connection is opened.
	 */
	public MetXmlHandler   xmlHandler;
	
	/**
	 * Wall-clock time of the last met.no download that parsed without an exception;
	 * lastElapsedTime holds the same moment on the elapsedRealtime clock.
	 */
	public Date lastUpdated;
	CityLookupCallback locationLoader;
	
	/**
	 * Holds the exception message from the last failed position or city request; fetchForecastAt
	 * failures do not set it.
	 */
	public String errorMessage=null;
	
	/**
	 * Two city slots filled by setCityName; cityIndex picks the one that refreshCity requests and
	 * getCityName returns.
	 */
	private String[] cityNames = new String[2];
	int cityIndex = 0;
	
	int refreshMode = 0;      // 0=Google, 1=MetNo
	boolean refreshRequested = false;
	boolean positionMode = false;
	String requestedCity = null;   // city of the last refreshCity, null after a position request
	
	int languageIndex=0;
	
	/**
	 * Set true at the start of refreshAtCoordinates and cleared on errors, when no city is stored,
	 * or when a provider 1 fetch finishes; a provider 0 request that was handed over, or a
	 * throttled refreshCity call, leaves it true.
	 */
	public boolean loading = false;
	
	/**
	 * Index into weatherData.points that nextForecast shows next; reset to 0 by reloadCurrent.
	 */
	int nextPointIndex = 0;
	public int unitSystem = 0;

	/**
	 * currentConditions is filled from WeatherFeed data by applyForecast and metNoConditions from
	 * parsed points by updateCurrentConditions; forecast's current entry points at whichever ran
	 * last.
	 */
	CurrentConditions currentConditions, metNoConditions;
	
	Date lastObservation;
	Calendar calendar;
	/**
	 * elapsedRealtime of the last refreshCity call that got past the one-second throttle.
	 */
	long lastRefreshTime = 0;
	String[] languageCodes;
	long lastElapsedTime = 0;
	
	public WeatherUpdater(Context context, CityLookupCallback locationLoader, ForecastHolder localeProvider) {
		this.localeProvider = localeProvider;
		this.context = context;
		calendar = Calendar.getInstance();
		this.locationLoader = locationLoader;
		// supported language codes, indexed by languageIndex
		languageCodes = new String[23];
		languageCodes[0] = "en";
		languageCodes[1] = "it";
		languageCodes[2] = "ru";
		languageCodes[3] = "es";
		languageCodes[4] = "fr";
		languageCodes[5] = "de";
		languageCodes[6] = "nl";
		languageCodes[7] = "nb";
		languageCodes[8] = "cs";
		languageCodes[9] = "ar";
		languageCodes[10] = "th";
		languageCodes[11] = "tr";
		languageCodes[12] = "pl";
		languageCodes[13] = "hu";
		languageCodes[14] = "fi";
		languageCodes[15] = "sk";
		languageCodes[16] = "hi";
		languageCodes[17] = "ja";
		languageCodes[18] = "ro";
		languageCodes[19] = "pt";
		languageCodes[20] = "ko";
		languageCodes[21] = "pt";
		languageCodes[22] = "bg";
		weatherData = new WeatherData();
	}
	
	/**
	 * Hands the position to the CityLookupCallback and returns 0 once the request is made; if
	 * requestPosition throws, loading is cleared, errorMessage gets the exception message and 1 is
	 * returned.
	 */
	private int refreshAtPosition( double lat, double lon) {
		int weatherResult = 0;
		try {
			refreshMode = 0;
			requestedCity = null;
			Log.d("TW3D", "Starting MAF (Position)...");
			locationLoader.requestPosition((float) lat, (float) lon);
			Log.d("TW3D", "MAF ReloadGoogleWeatherFromLocation exit...");
			
		}  // try
		  catch (Exception ex) { 
			  loading = false;
			Log.d("TW3D", "Exception ReloadGoogleWeather (Pos): "+ex.getLocalizedMessage());
			errorMessage = ex.getMessage();
			weatherResult = 1;
		}
		return weatherResult;
	}
	
	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and -2.4 gives -2, since the int cast
	 * truncates toward zero.
	 */
	private static int roundHalfUp( float f ) {
        return f >= 0 ? (int)(f+0.5) : (int)(f-0.5);
    }

	
	/**
	 * Requests the city in the cityIndex slot through the CityLookupCallback. Returns 1 only when
	 * that request throws; a throttled call, a missing city and a successful handoff all return 0.
	 */
	private int refreshCity() {
		int weatherResult = 0;
		// Calls less than 1000 ms after the last accepted one are dropped, and lastRefreshTime
		// moves only on accepted calls, so calls at 0, 400, 800 and 1200 ms run only the first and
		// the last.
		if ( (SystemClock.elapsedRealtime() - lastRefreshTime) < 1000) {
			Log.d("TW3D", "Refresh weather very soon! Stop.");
		} else {
			lastRefreshTime = SystemClock.elapsedRealtime();
			try {  
				// A null or empty name means no city: the forecast is dropped and nothing is
				// requested.
				if (cityNames[cityIndex]==null) { 
					loading = false; 
					forecast=null;
				} else {
					if (cityNames[cityIndex].equals("")) { 
						loading = false;
						forecast=null;
					} else {
						Log.d("TW3D", "Starting MAF (city)...");
						requestedCity = cityNames[cityIndex];
						locationLoader.requestCity( cityNames[cityIndex]);
						// Returns here without clearing loading, skipping the log line below.
						return weatherResult;
					}
				}
				Log.d("TW3D", "MAF exit...");
			} catch (Exception ex) { 
			  Log.d("TW3D", "Exception ReloadGoogleWeather: "+ex.getLocalizedMessage());
			  errorMessage = ex.getMessage();
			  weatherResult = 1;
			  loading = false;
			}	 	
		}
		return weatherResult;
	}
	
	
	/**
	 * Downloads the forecast at lat/lon and parses it into weatherData, returning 0 on success and
	 * 1 on any exception or a null connection; failures are swallowed without setting
	 * errorMessage.
	 */
	public final int fetchForecastAt(float lat, float lon) {
		int error=1;
		try {
			// The base URL can be overridden by the trueweather.metno.url system property;
			// coordinates are appended with a semicolon between them, so 59.9 and 10.7 give
			// ?lat=59.9;lon=10.7.
			String urlString = System.getProperty("trueweather.metno.url", "http://api.met.no/weatherapi/locationforecastlts/1.1/")+"?lat="+Float.toString(lat)+";lon="+Float.toString(lon);
			// Spaces are escaped as %20 because java.net.URL does not encode them itself.
			URL url = new URL(urlString.replace(" ", "%20"));

		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    SAXParser sp = spf.newSAXParser();
		    XMLReader xr = sp.getXMLReader();

		    xmlHandler = new MetXmlHandler(weatherData, lat, lon);
		    xr.setContentHandler(xmlHandler);
		    URLConnection c=	url.openConnection();
		    if(c != null) {
			    c.setConnectTimeout(1000 * 60);
			    c.setReadTimeout( 1000 * 60);
			    InputStream in = c.getInputStream();
			    InputSource source = new InputSource(in);
			    source.setEncoding("utf-8");
			    
			    // The stream is closed even when parsing throws; the exception still reaches the
			    // outer catch, which yields 1.
			    try {
					xr.parse(source);
			    } finally {
			    	in.close();
			    }
			
				// -1 selects or interpolates the point for the current time, refreshing
				// metNoConditions from the new data.
				updateCurrentConditions(-1);
				lastUpdated = null;
				lastUpdated = new Date();
				lastElapsedTime  = SystemClock.elapsedRealtime();
				error=0;
		    }
			
		} catch (Exception ex) {
			
		}
		return error;
	}
	
	/**
	 * Provider 0 goes through the asynchronous position lookup and returns its result; provider 1 fetches
	 * synchronously, clears the current conditions on failure and always returns 0.
	 */
	public final int refreshAtCoordinates( int provider, double lat, double lon) {
		try {
			loading = true;
			if (provider==0) {
				// switch to Google
				int result = refreshAtPosition(lat, lon);
				refreshMode = 0;
				return result;
			} else if (provider==1){
				// Whether or not the fetch succeeds, refreshMode becomes 1 and 0 is returned; a
				// failed fetch clears the current conditions.
				if (fetchForecastAt( (float) lat, (float) lon)==1) forecast.setCurrent(null);
				refreshMode = 1;
			} 

			// Reached only for provider 1 or an unrecognised provider value, which changes nothing
			// but clears loading.
			loading = false;
			
		} catch (Exception ex) { 
			 loading = false;
		}	
		return 0;
	}

	/**
	 * With provider 0 this looks up the stored city name and ignores lat/lon. With provider 1 a latitude of
	 * -1000 is the "no stored position" value that WeatherPrefs also uses, so only the current
	 * conditions are cleared.
	 */
	public final int refreshAtCoordinates( int provider, float lat, float lon) {
		// Java overload resolution sends float arguments here and double arguments to the other
		// overload, so the argument type decides whether provider 0 requests a stored city or a
		// position.
		try {
			loading = true;
			// For provider 0, refreshCity's return code is discarded, so this overload returns 0
			// even when the request throws; errorMessage still records it.
			if (provider==0) {
				// switch to Google
				refreshCity();
				refreshMode = 0;
			} else if (provider==1){
				if(lat == -1000)
				{
					forecast.setCurrent(null);
					loading = false;
				}
				else
				{
					if (fetchForecastAt(lat, lon)==1) forecast.setCurrent(null);
					loading = false;
					refreshMode = 1;
				}
			} 
			
		} catch (Exception ex) { 
			 loading = false;
		}	
		return 0;
	}
	
	
	/**
	 * Returns the name in the active slot, which is null if setCityName never filled it.
	 */
	public final String getCityName() {
		return cityNames[cityIndex];
	}
    
	
	
	/**
	 * Index -1 chooses the first entry matching the default locale's language and falls back to 0
	 * ("en") when none matches: a "de" locale gives 5, a "zh" locale gives 0. Any other index is
	 * stored without a range check.
	 */
	public final void setLanguageFromIndex( int index) {
		if (index==-1) {
			// Choose Auto
		    String locLanguage = Locale.getDefault().getLanguage();
		    int i=0;
		    while(i<languageCodes.length && !languageCodes[i].equals(locLanguage))
		    {
		    	i++;
		    }
		    if (i==languageCodes.length)
		    {
		    	languageIndex=0;
		    }
		    else languageIndex=i;	   		
		} else {
			languageIndex = index;
		}
	}
	
	/**
	 * index must be 0 or 1, the size of cityNames, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public final void setCityName( String name, int index) {
		cityNames[index] = name;
	}
	
	/**
	 * Copies a WeatherFeed into currentConditions and rebuilds the day list from its daily
	 * forecasts, returning false only when the feed has no current conditions.
	 */
	final synchronized boolean applyForecast( WeatherFeed feed)
	{
		// Step 0, create a state for us
		if (weatherStore==null) weatherStore = new WeatherStore();
		if (currentConditions==null) currentConditions = new CurrentConditions();
		if (forecast==null) forecast = new ForecastList();
		
		// Step 1 - set the current conditions
		forecast.setCurrent(currentConditions);
		// Extract observation
		weatherStore.setUsingFeed(true);
		
		// With no observation the current entry is cleared and the previous day list is kept,
		// since the days are rebuilt only further down.
		FeedConditions NewObs = feed.getCurrentConditions();
		if (NewObs==null)
		{
			// Forecast wasnt filled? cant do anything...
			forecast.setCurrent(null);
			return false;
		}
		// We have some observations, lets update the current conditions
		if (NewObs.getTemperature()==-999) {
			// Current temperature is missing, use the forecast.
			
			FeedConditions newForeCurrent = feed.getForecasts().get(0);
			int newTempC;

			// If forecast entry 0 is also -999, that marker is stored and converted as it is.
			if (newForeCurrent.getTemperature()!=-999)
			{
				newTempC = newForeCurrent.getTemperature();
			}
			else {
				newTempC = -999;
			}
			currentConditions.setTemperature(newTempC);
			currentConditions.setConvertedTemperature(UnitConversions.convertTemperature(roundHalfUp((float)newTempC)));
			
		} else {
			currentConditions.setTemperature(NewObs.getTemperature() );
			currentConditions.setConvertedTemperature(UnitConversions.convertTemperature(roundHalfUp( (float)NewObs.getTemperature() ) ));
		}
		// A null wind becomes "--" with value 0, and a value containing "--" is replaced by
		// forecast entry 0's wind. Either way the numeric value is Integer.parseInt of the text,
		// so "12" gives 12 and any non-numeric text gives 0.
		String windString = NewObs.getWind();
		if (windString==null) {
			currentConditions.setWind("--");
			currentConditions.setWindValue(0);
		}
		else {
			if (windString.contains("--"))
			{
				// Found a missing wind, fill in from new Forecast entry 0
				windString = feed.getForecasts().get(0).getWind();
				currentConditions.setWind(windString);
				try { currentConditions.setWindValue(Integer.parseInt( windString ) ); } 
				catch (NumberFormatException ex) {
					currentConditions.setWindValue(0);
				}
			}
			else {
				currentConditions.setWind(windString);
				// attempt to translate to a direction
				try { currentConditions.setWindValue(Integer.parseInt( windString ) ); } 
				catch (NumberFormatException ex) {
					currentConditions.setWindValue(0);
				}
			}
		}
		// A percent sign is appended, so 65 becomes "65%".
		currentConditions.setHumidity( String.valueOf(NewObs.getHumidity()) + "%");
		String iconName = NewObs.getIcon();
		// A partly-cloudy icon whose condition text is not one of knownConditions, ignoring case,
		// takes the icon and condition of forecast entry 0 when that icon is sunny or clear;
		// otherwise the observation is kept.
		if ((iconName != null) && (iconName.contains("weather_partly_cloudy")))
		{
			String oldWeatherString = NewObs.getCondition();
			// conditionIndex starts at the array length so that a null condition counts as unknown.
			int conditionIndex = currentConditions.knownConditions.length;
			if (oldWeatherString!=null) {
				for (conditionIndex=0;conditionIndex<currentConditions.knownConditions.length;conditionIndex++){
					if (oldWeatherString.equalsIgnoreCase(currentConditions.knownConditions[conditionIndex])) break;
				}
			}
			if (conditionIndex==currentConditions.knownConditions.length){
				// not a normal text string - possibly its something else. then use the future summary?
				FeedConditions newObsF = feed.getForecasts().get(0);
				if (newObsF.getIcon() != null)
				{
					if ((newObsF.getIcon().contains("weather_sunny") || (newObsF.getIcon().contains("weather_clear")) ))
					{
						NewObs.setIcon( newObsF.getIcon() );
						NewObs.setCondition( newObsF.getCondition() );
					}
				
				}
			}	
		}
		// These read NewObs after the possible swap above, so a replaced icon and condition are
		// what get stored.
		currentConditions.setCondition(NewObs.getCondition());
		currentConditions.setIcon(NewObs.getIcon());
		currentConditions.setForecastInformation(feed.getForecastInformation());
		currentConditions.setTime( NewObs.getTime() );
		
		FeedConditions newObsF;
		
		// Step 2 - add the informations (forecasts) for the next pages
		forecast.getDays().clear();
		
		// The day list was emptied just above, so a null daily list leaves no days; null entries
		// are skipped, so there can be fewer days than entries.
		List dailyForecasts = feed.getDailyForecasts();
		if (dailyForecasts != null)
		{
			for (int k=0;k<dailyForecasts.size();k++)
			{
			  newObsF = (FeedConditions) dailyForecasts.get(k);
			  if (newObsF != null)
			  {
				  ForecastDay day = new ForecastDay();
				  forecast.getDays().add(day);
			  
				  day.setCondition(newObsF.getCondition());
				  day.setIcon(newObsF.getIcon());
				  // Highs and lows go through UnitConversions like the current temperature, but
				  // without roundHalfUp.
				  day.setLow(UnitConversions.convertTemperature(newObsF.getLow()));
				  day.setHigh(UnitConversions.convertTemperature(newObsF.getHigh()));
				  calendar.setTimeInMillis (newObsF.getTime());
				  // The full weekday name is formatted in the locale from localeProvider, e.g.
				  // "Monday" for an English locale.
				  String dayString = (new SimpleDateFormat("EEEE", 
						  localeProvider.getLocale())).format(new Date(newObsF.getTime()));
				  day.setDayName (  dayString );	
			  }
			}
		}
		
		return true;
	
	}
	

    /**
     * Provider 1 forces index 0 ("en"); any other provider returns the chosen language.
     */
    public final int resolveLanguageIndex( int provider) {
    	if (provider==1) {
    		return 0;
    	} else {
    		return languageIndex;	
    	}
    }
    
    
    /**
     * Null before either update path has run, or after refreshCity found no city.
     */
    public final ForecastList getForecast() {
		return forecast;
	}
    

   
    /**
     * Restarts the nextForecast cycle and shows conditions for the current time.
     */
    final void reloadCurrent(){
		nextPointIndex = 0;
		updateCurrentConditions(-1);
    }
    
    /**
     * Fills metNoConditions from weatherData. forceIndex -1 uses the point nearest now,
     * interpolating between the nearest past point and the nearest point not yet past; any other
     * index uses that stored point. Returns false when there is no data or no usable point, and
     * the two-sided result is written into weatherData.interpolated.
     */
    final synchronized boolean updateCurrentConditions(int forceIndex)
    {

    	if (weatherData==null) return false;
    	// Without a first point nothing has been parsed yet, and false is returned before the
    	// current entry is touched.
    	if (weatherData.points[0]==null) return false;

    	if (weatherStore==null) weatherStore = new WeatherStore();
    	if (metNoConditions==null) metNoConditions = new CurrentConditions();
		if (forecast==null) forecast = new ForecastList();
		
		
    	// Step 1 - set the current conditions
		forecast.setCurrent(metNoConditions);
    	// Extract current conditions
		
		weatherStore.setUsingFeed(false);

		// Weather Data now holds all the met no data, lets parse, find the right time point and apply info
		
		ForecastPoint pointNext = null;
		ForecastPoint pointPrev = null;
		ForecastPoint pointInter = null;
		
		if (forceIndex==-1)
		{
			// figure out what point in time we want
			Calendar cal = java.util.Calendar.getInstance();

			// The past and future searches start at ±1,000,000,000 ms, about 11.6 days, so points
			// further away than that are never picked.
			long bestPastDiff = 1000000000;
			long bestFutureDiff = -1000000000;
			// -2 means nothing was found on that side; -1 means weatherData.current won.
			int bestPastPos = -2;
			int bestFuturePos = -2;
			long myDiff; 
			// we will interpolate the front two time points (past and future) for best results
			if (weatherData == null) {
				forecast.setCurrent(null);
				return false;
			}
			if (weatherData.interpolated==null) {
				forecast.setCurrent(null);
				return false;
			}
			pointInter = weatherData.interpolated;
			Date currentDate = cal.getTime();
			for (int i=0;i<weatherData.points.length;i++)
			{
				if (weatherData.points[i]!=null) {
					if (weatherData.points[i].valid) {
						
						// A positive difference is a past point, and the smallest wins; zero or
						// negative is now or later, and the value closest to zero wins. At 12:00 a
						// point at 11:00 gives +3,600,000 and one at 13:00 gives -3,600,000.
						myDiff = currentDate.getTime() - weatherData.points[i].time.getTime();
						if (myDiff > 0)
						{
							if (myDiff < bestPastDiff) {
								bestPastDiff = myDiff;
								bestPastPos = i;	
							}
						}
						else {
							if (myDiff > bestFutureDiff)
							{
								bestFutureDiff = myDiff;
								bestFuturePos = i;
							}
						}
						
					}
					
				}
			}	
			// The separate current point competes last against the best stored point on whichever
			// side its time falls.
			if ((weatherData.current != null) && (weatherData.current.valid))
			{
				myDiff = currentDate.getTime() - weatherData.current.time.getTime();
				if (myDiff > 0)
				{
					if (myDiff < bestPastDiff) {
						bestPastPos = -1;	
					}
				}
				else {
					if (myDiff > bestFutureDiff)
					{
						bestFuturePos = -1;
					}
				}	
				
			}
			// When current won the past side, it is not also tried as the next point.
			if (bestPastPos == -1) { pointPrev = weatherData.current; }
			else { if (bestFuturePos == -1) { pointNext = weatherData.current; } }
			
			if (bestPastPos >= 0) { pointPrev = weatherData.points[bestPastPos]; }
			if (bestFuturePos >= 0) { pointNext = weatherData.points[bestFuturePos]; }
			
			// With only a past point that point is used as it is, with only a future point
			// likewise, and with neither pointInter becomes null; only the two-sided case writes
			// into weatherData.interpolated.
			if (pointNext == null)
			{
				if (pointPrev != null) pointInter = pointPrev;
				else pointInter = null;
			} else {
				if ((pointPrev == null)) pointInter = pointNext;
				else 
				{
					// perform the interpolation.
					
					long timeL = pointPrev.time.getTime() / 1000;
					// Times are reduced to seconds and each field is interpolated linearly: a past
					// point of 2 degrees at 11:00 and a next point of 6 at 13:00 give 2 + 4 * 3600
					// / 7200 = 4 at 12:00.
					long timeN = pointNext.time.getTime() / 1000;
					long timeD = (currentDate.getTime() / 1000); // Find interpolation point for time

					
					
					pointInter.temperature =  (float)( pointPrev.temperature + ((((double)pointNext.temperature - pointPrev.temperature)
							                 * (timeD-timeL)) / (timeN - timeL)
					));
					
					
					pointInter.windSpeed =  (float)( pointPrev.windSpeed + ((((double)pointNext.windSpeed - pointPrev.windSpeed)
			                 * (timeD-timeL)) / (timeN - timeL)
					));
					pointInter.humidity =  (float)( pointPrev.humidity + ((((double)pointNext.humidity - pointPrev.humidity)
			                 * (timeD-timeL)) / (timeN - timeL)
					));
					pointInter.cloudiness =  (float)( pointPrev.cloudiness + ((((double)pointNext.cloudiness - pointPrev.cloudiness)
			                 * (timeD-timeL)) / (timeN - timeL)
					));
					pointInter.precipitation =  (float)( pointPrev.precipitation + ((((double)pointNext.precipitation - pointPrev.precipitation)
			                 * (timeD-timeL)) / (timeN - timeL)
					));
					
					// values that are not interpolated come from the next point
					pointInter.windDirection = pointNext.windDirection;
					pointInter.windDegrees = pointNext.windDegrees;
					pointInter.fog = pointNext.fog;
					pointInter.pressure = pointNext.pressure;
					// The interpolated point is stamped with the current time, which becomes
					// lastObservation below.
					pointInter.time = currentDate;
					pointInter.symbol = pointNext.symbol;
					
				}
					
			}
		} else {
			// simply update the weather conditions at the forceIndex point
			if (forceIndex < weatherData.points.length)
			{
				// A forced index whose point is null, invalid or past the array end returns false
				// and leaves metNoConditions holding its earlier values.
				if (weatherData.points[forceIndex] == null) return false;
				if (weatherData.points[forceIndex].valid) {
					pointInter = weatherData.points[forceIndex];
				} else return false;
			}
			else
			{
				return false;
			} 
		}
		 
		//
		// *** Now just update the weather and return
		if (pointInter==null) // we looked and looked, we had nothing to show
		{
			// With no point on either side, the current entry is cleared.
			forecast.setCurrent(null);
			return false;
		}
		else {
			// Lets do this! Apply weather data
			metNoConditions.setTemperature(roundHalfUp(pointInter.temperature));
			metNoConditions.setConvertedTemperature(UnitConversions.convertTemperature(roundHalfUp(pointInter.temperature) ));
	
			// The factors treat windSpeed as metres per second: 2.2369363 gives mph for the text
			// and 3.6 gives km/h for the value, so 5 m/s shows as 11 mph with a value of 18.
			metNoConditions.setWind("Wind: "+pointInter.windDirection+" at "+  
					Integer.toString(  roundHalfUp(2.2369363f * pointInter.windSpeed) ) + " mph" );
			metNoConditions.setWindValue( roundHalfUp((3.6f * pointInter.windSpeed) ));
			
			metNoConditions.setHumidity( Integer.toString(roundHalfUp(pointInter.humidity)) + "%");
			
			int iconIndex = pointInter.symbol;
			metNoConditions.setPrecipitation(pointInter.precipitation);
			lastObservation = pointInter.time;
			
			// The symbol number picks the condition text. Symbol 4 splits on cloudiness, giving
			// Mostly Cloudy up to 98 and Cloudy above that, and any unlisted symbol reads Clear.
			switch(iconIndex) {
			case 1:{ metNoConditions.setCondition("Clear"); break; }			
			case 2:{ metNoConditions.setCondition("Mostly Clear"); break; }			
			case 3:{ metNoConditions.setCondition("Partly Cloudy"); break; }			
			case 4:{
				if (pointInter.cloudiness <= 98)
				{
					metNoConditions.setCondition("Mostly Cloudy"); break;	
				}
				metNoConditions.setCondition("Cloudy"); break;
			}
			case 5:{ metNoConditions.setCondition("Chance of Rain"); break; }			
			case 6:{ metNoConditions.setCondition("Chance of TStorm"); break; }			
			case 7:{ metNoConditions.setCondition("Sleet"); break; }			
			case 8:{ metNoConditions.setCondition("Chance of Snow"); break; }	
			case 9:{ metNoConditions.setCondition("Light Rain"); break; }			
			case 10:{ metNoConditions.setCondition("Rain"); break; }			
			case 11:{ metNoConditions.setCondition("Thunderstorm"); break; }
			case 12:{ metNoConditions.setCondition("Sleet"); break; }
			case 13:{ metNoConditions.setCondition("Snow"); break; }
			case 14:{ metNoConditions.setCondition("Snow"); break; }			
			case 15:{ metNoConditions.setCondition("Fog"); break; }
			case 16:{ metNoConditions.setCondition("Clear"); break; }			
			case 17:{ metNoConditions.setCondition("Mostly Clear"); break; }			
			case 18:{ metNoConditions.setCondition("Chance of Rain"); break; }			
			case 19:{ metNoConditions.setCondition("Chance of Snow"); break; }	
			case 20:{ metNoConditions.setCondition("Thunderstorm"); break; }			
			case 21:{ metNoConditions.setCondition("Snow"); break; }			
			case 22:{ metNoConditions.setCondition("Thunderstorm"); break; }
			case 23:{ metNoConditions.setCondition("Thunderstorm"); break; }
			default:{ metNoConditions.setCondition("Clear"); break; }
			}
			return true;
		}
		
    }
    
    /**
     * Each call shows the next point by nextPointIndex. When that index has no valid point, it returns
     * to current-time conditions and restarts at 0, returning false.
     */
    final boolean nextForecast()
    {
    	// With valid points at 0, 1 and 2, successive calls show those three; the fourth returns
    	// false and resets to current conditions.
    	boolean done = updateCurrentConditions(nextPointIndex);
    	if (done==false)
    	{
    		reloadCurrent();
    		return done;
    	}
    	
    	nextPointIndex++;
    	return done;
    }
	
   
	/**
	 * Clears the current conditions and returns true, or returns false when no forecast has been
	 * created yet.
	 */
	final synchronized boolean onEmptyForecast() {
		if (forecast != null) {
			forecast.setCurrent(null);
			return true;
		}
		return false;
	}
	
}
