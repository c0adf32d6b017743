/*
 * Mutable holder of the wallpaper's options and their defaults, read by WeatherCheckThread to
 * configure the renderer and to schedule weather and location updates.
 */
package com.ixnedex.trueweather3dwinter;

/**
 *  Weather settings holder
 *  
 */
public final class WeatherSettings
{

	public boolean autoLocation = true;
	public int 	unitSystem = 0,
	cityMode = 1,
	refreshMode = 1,
	locationMode = 0;
	public boolean testMode = false;
	public boolean showSun = true;
	public int frameRate = 40;
	public int cameraFov;
	public boolean touchScrolling = true;
	public boolean showLocation = true;
	public boolean moonPhaseEnabled = true;
	public boolean showRain = true;
	public boolean showSnow = true;
	public boolean showFog = true;
	public boolean soundEnabled = true;
	public boolean languageId = false;
	public int locationUpdateMode = 1;
	public int quality = 3;
	public boolean lightingEnabled = true;
	/**
	 * Value 1 turns on the retry logic and the offline updateCurrentConditions path in
	 * WeatherCheckThread.
	 */
	public int locationSource = 0;
	/**
	 * Zero disables timed refreshes in WeatherCheckThread, so only a refresh request then triggers a
	 * lookup.
	 */
	public long updateIntervalMinutes = 15;
	public int colorFilter = 1;
	public int weatherMode = 0;
	public int windUnit = 0;
	public int pressureUnit = 0;
	/**
	 * Applied only while weatherMode is 0; otherwise WeatherCheckThread passes 0 to the renderer.
	 */
	public int shadows = 0;
	public int cameraMode = 0;
	public int weatherBar = 2;
	public int weatherBarColor = 0;
	public boolean debugEnabled = false;

	public WeatherSettings()
	{}

}
