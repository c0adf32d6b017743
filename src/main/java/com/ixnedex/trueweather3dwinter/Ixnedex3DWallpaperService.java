/*
 * Runs a 3D winter live wallpaper whose native scene and status notification follow live weather
 * data. onCreate builds the location, notification and weather helpers, starts a
 * WeatherCheckThread, registers for preference changes and loads settings into WeatherSettings.
 * refreshWeather reads the forecast held by conditionsLoader, maps it to a WeatherCondition and an
 * icon, and passes the condition to applyCondition, which drives the native onsetConditions call
 * and the renderer. It then builds the notification text, including a feels-like temperature and
 * the moon phase. Lifecycle callbacks flip playbackState flags, wake the check thread and leave
 * any forecast view. Touch and double-tap handlers steer the camera and step through forecast
 * days.
 */
package com.ixnedex.trueweather3dwinter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

import com.ixnedex.trueweather3dwinter.location.CityLookupCallback;
import com.ixnedex.trueweather3dwinter.astro.MoonPhase;
import com.ixnedex.trueweather3dwinter.model.CurrentConditions;
import com.ixnedex.trueweather3dwinter.weather.Condition;
import com.ixnedex.trueweather3dwinter.model.ForecastDay;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as its own SharedPreferences listener, so preference edits reach
 * onSharedPreferenceChanged for as long as the registration made in onCreate lasts.
 */
public class Ixnedex3DWallpaperService
		extends
		com.ixnedex.trueweather3dwinter.GLSurface.GLWallpaperService
		implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Gates the extra Log.d calls throughout the class; it is off unless changed in code.
	 */
	public static boolean debug = false;
	private static final byte[] saltBytes = new byte[] { 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00,
	};
	private static String[] stringCache = new String[64];
	/**
	 * Filled by setupHomeDirectory with the absolute path of the app-private "home" directory.
	 */
	String homeDirPath;
	static String logTag = "TWwinter3D";
	/**
	 * When true, onCreate builds the license objects; when false it only marks the widget as a
	 * test install through loadingTracker.
	 */
	public static boolean licenseCheckEnabled = true;
	public static boolean defaultEnabled = true;
	/**
	 * Set by preparePackFile when the pack can be opened in place; the offset and length then
	 * locate the pack's bytes inside the file behind the descriptor.
	 */
	private AssetFileDescriptor mainPackDescriptor;
	FileDescriptor mainPackFileDescriptor;
	long mainPackOffset;
	long mainPackLength;
	/**
	 * Folder that assets are copied into; preparePackFile sets it to the empty string when neither
	 * the external folder nor the cache directory could be used.
	 */
	String dataDirPath;
	String cacheDirPath;
	String apkSourcePath;
	S3DRenderer renderer;
	/**
	 * Volatile because lifecycle callbacks read it, synchronize on it and clear it;
	 * unloadResources and onDestroy set it to null.
	 */
	volatile WeatherCheckThread weatherCheckThread;
	WeatherPrefs loadingTracker;
	/**
	 * Holds the parsed preference values; loadSettings fills it in full and
	 * onSharedPreferenceChanged updates single fields.
	 */
	public WeatherSettings settings = new WeatherSettings();
	DayTimeTracker dayTimeTracker;
	WeatherUpdater conditionsLoader; 
	/**
	 * The condition most recently passed into the data-driven branch of applyCondition; the
	 * override modes leave it unchanged.
	 */
	WeatherCondition lastCondition; 
	ForecastHolder forecastHolder = new ForecastHolder();
	CityLookupCallback weatherRepository; 
	/**
	 * Both reload flags are set to true whenever the city or auto_loc preference changes.
	 */
	boolean needsReload = false;
	boolean forceReload = false;
	/**
	 * When false, applyCondition pauses the scene and refreshWeather shows the license error
	 * instead of weather text.
	 */
	boolean updatesEnabled = true;
	/**
	 * Season last sent to the renderer: 0 before any, 4 after switching to winter, 1 after
	 * switching back; refreshWeather uses it so the switch does not flip on every call.
	 */
	private int lastSeason = 0;
	NotificationHelper notificationHelper; 
	long lastTickTime = 0;
	boolean unusedFlagE = false; 
	/**
	 * Set to -3 or 3 by onTouch according to the direction of a horizontal drag.
	 */
	float swipeSpeed = 1;
	/**
	 * 0 means current conditions are shown; 1 to the forecast's day count selects
	 * days.get(forecastIndex - 1) in refreshWeather.
	 */
	int forecastIndex = 0;
	/**
	 * True while the provider-1 double-tap cycle is stepping through forecasts with
	 * conditionsLoader.nextForecast.
	 */
	boolean forecastMode = false;
	/**
	 * Reference time for onDoubleTap's 100–600 ms window, taken from SystemClock.elapsedRealtime.
	 */
	private long lastTouchTime = 0;
	private long previousTouchTime = 0;
	private com.a.a.b.a.i licenseManager; 
	private com.a.a.b.a.m licenseChecker; 
	/**
	 * Set by the constructor, so it refers to the most recently constructed service.
	 */
	static Ixnedex3DWallpaperService instance;
	private SharedPreferences prefs;
	/**
	 * Shared flags paused, hidden and forecastShown; the lifecycle callbacks write them and
	 * applyCondition and refreshWeather read forecastShown.
	 */
	public DisplayOptions playbackState = new DisplayOptions();
	public boolean engineStarted = false;
	/**
	 * Handed to CityLookupCallback in onCreate along with forecastHolder.
	 */
	private com.a.a.a.a.a.c.i changeListener = new WeatherCallback(this);
	private final Object lock = new Object();
	private static boolean unusedFlagS;
	private static boolean unusedFlagT;
	private static boolean unusedFlagU;
	private static boolean unusedFlagV;
	private static boolean unusedFlagW;
	private static boolean unusedFlagX;
	private static boolean unusedFlagY;
	private static boolean unusedFlagZ;
	private static boolean unusedFlagAa;
	private static boolean unusedFlagAb;
	static {
		// Runs once when the class is initialized, before any native method such as
		// onsetConditions can be called; a failed load throws UnsatisfiedLinkError and the class
		// cannot be initialized.
		System.loadLibrary("crypto"); 
		System.loadLibrary("ssl");
		System.loadLibrary("openal");
		System.loadLibrary("S3DClient");
	}

	/**
	 * Records this object in the static instance field when the system creates the service.
	 */
	public Ixnedex3DWallpaperService() {
		instance = this;
	}

	/**
	 * Tries the external cache path first, then the context's cache directory; if that is null
	 * too, the path becomes empty and the method returns false.
	 */
	static boolean setupCacheDirectory(Ixnedex3DWallpaperService service) {
		boolean result = true;
		service.cacheDirPath = "/sdcard/Android/data/" + AppConstants.packageName
				+ "/cache";
		if (createDirectory(service.cacheDirPath, false)) {
			Log.d(AppConstants.appName, "Using cache directory: "
					+ service.cacheDirPath);
		} else {
			File cacheDir = service.getCacheDir();
			if (cacheDir != null) {
				service.cacheDirPath = cacheDir.getAbsolutePath();
				Log.d(AppConstants.appName, "Using cache directory: "
						+ service.cacheDirPath);
			} else {
				service.cacheDirPath = "";
				result = false;
			}
		}
		return result;
	}

	/**
	 * Copies one asset to path/localName and returns true only after the full copy. The folder is
	 * created with deleteOnExit set. Any IOException closes whichever streams were opened and
	 * falls through to the failure log and false.
	 */
	private boolean extractAsset(String assetName, String path,
			String localName) {
		if (!createDirectory(path, true)) {
			Log.d(AppConstants.appName, "Could not create folder " + path);
		} else {
			InputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				inStream = getAssets().open(assetName);
				if (inStream != null) {
					outStream = new FileOutputStream(path + "/"
							+ localName);
					// Each pass reads at most 512 KiB, fewer when available() reports less, and
					// writes exactly the count that read returned.
					int bufferLength = 512 * 1024;
					byte[] buffer = new byte[bufferLength];
					while (inStream.available() > 0) {
						int readBytes = bufferLength;
						if (inStream.available() <= bufferLength)
							readBytes = inStream.available();
						readBytes = inStream.read(buffer, 0, readBytes);
						outStream.write(buffer, 0, readBytes);
					}
					inStream.close();
					outStream.close();
					Log.d(AppConstants.appName, "Extracted asset " + localName
							+ " to folder" + path);
					return true;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				try {
					if (inStream != null)
						inStream.close();
					if (outStream != null)
						outStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			Log.d(AppConstants.appName, "Could not extract asset " + localName
					+ " to folder" + path);
			return false;
		}
		return false;
	}

	/**
	 * Succeeds when the directory already exists or mkdirs creates it. If a SecurityManager is
	 * installed, its write check runs; a SecurityException is caught and turns the result into
	 * false.
	 */
	static boolean createDirectory(String path, boolean deleteOnExit) {
		try {
			File file = new File(path);
			if (file.exists() || file.mkdirs()) {
				if (deleteOnExit) {
					file.deleteOnExit();
				}
				if (System.getSecurityManager() != null) {
					System.getSecurityManager().checkWrite(path);
				}
				return true;
			} else {
				Log.d(AppConstants.appName, "Could not create directory: "
						+ path);
				return false;
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * getDir creates the app-private directory if it is missing; the path is stored and true
	 * returned when a File comes back.
	 */
	static boolean setupHomeDirectory(Ixnedex3DWallpaperService service) {
		boolean result = false;
		if (service.getDir("home", MODE_PRIVATE) != null) {
			service.homeDirPath = service.getDir("home", MODE_PRIVATE).getAbsolutePath();
			Log.d(AppConstants.appName, "Using home directory: "
					+ service.homeDirPath);
			result = true;
		}
		return result;
	}

        protected static void checkLanguage() {
	        String lang = Locale.getDefault().getLanguage();
	        if (!lang.contentEquals("fr") && !lang.contentEquals("it")
				&& !lang.contentEquals("es")) {
			lang.contentEquals("de");
		}
	}

	/**
	 * True only when an active network exists and reports both isAvailable and isConnected; a
	 * missing ConnectivityManager also yields false.
	 */
	static boolean isNetworkAvailable(Ixnedex3DWallpaperService service) {
		ConnectivityManager connectivity = (ConnectivityManager) service
				.getSystemService("connectivity");
		if (connectivity != null) {
			if (connectivity.getActiveNetworkInfo() != null
					&& connectivity.getActiveNetworkInfo().isAvailable()
					&& connectivity.getActiveNetworkInfo().isConnected()) {
				return true;
			}
			if (debug) {
				Log.d(logTag, "Internet Connection Not Present");
			}
		}
		return false;
	}

	/**
	 * applyCondition passes the hour of day as the first argument, a per-condition code as the
	 * second, and 1 as the third only for thunderstorm cases.
	 */
	public native void onsetConditions(float lightTime, float intensity,
			int notthunder);

	/**
	 * Returns a signed whole percent: positive while waxing, negative while waning, 4 when the
	 * moon phase setting is off and 0 if MoonPhase throws. Example: a waning phase of 37.6 rounds
	 * to 38 and returns -38.
	 */
	private int getMoonPhasePercent() {
		int moonPhase = 0;
		if (settings != null && !settings.moonPhaseEnabled) {
			return 4;
		}
		try {
			MoonPhase moonPhaseObj = new MoonPhase();
			if (debug) {
				Log.d(logTag, "******* ********* ****** ** MOON PHASE PERCENT:"
						+ moonPhaseObj.getPercent());
			}
			int multiplier = 1;
			if (moonPhaseObj.isWaning()) {
				multiplier = -1;
			}
			float phase = moonPhaseObj.getPercent();
			// Rounds half away from zero; the second branch handles a negative percent, which
			// would otherwise round toward zero.
			int roundedPhase = (int) (phase + 0.5f);
			if (phase < 0) {
				roundedPhase = (int) (phase - 0.5f);
			}
			moonPhase = roundedPhase * multiplier;
		} catch (Exception e) {

		}
		return moonPhase;
	}

	/**
	 * First tries to open the pack in place through openFd, which the asset manager allows only
	 * for uncompressed assets. On success it chooses a writable dataDirPath and returns true. If
	 * the descriptor cannot be obtained, it falls back to extracting a copy named S3DMain.stk into
	 * the external folder, then into the cache directory. When both fail, dataDirPath is cleared
	 * and false is returned.
	 */
	final boolean preparePackFile() {
		try {
			mainPackDescriptor = this.getAssets().openFd("S3DMain.smf");
			if (mainPackDescriptor != null) {
				mainPackFileDescriptor = mainPackDescriptor.getFileDescriptor();
				mainPackOffset = mainPackDescriptor.getStartOffset();
				mainPackLength = mainPackDescriptor.getLength();
				// A length of -1 is AssetFileDescriptor's unknown-length marker, so such a
				// descriptor is treated as unusable.
				if (mainPackFileDescriptor != null && mainPackLength != -1) {
					Log.d(AppConstants.appName,
							"Successfully opened file descriptor for main pack");
					dataDirPath = "/sdcard/Android/data/"
							+ AppConstants.packageName;
					// The external folder is tried first and the cache directory second; if
					// neither can be created, the method returns false even though the descriptor
					// itself opened.
					if (!createDirectory(dataDirPath, true)) {
						Log.d(AppConstants.appName, "Could not create folder "
								+ dataDirPath);
						dataDirPath = this.getCacheDir().getAbsolutePath();
						if (!createDirectory(dataDirPath, true)) {
							Log.d(AppConstants.appName, "Could not create folder "
									+ dataDirPath);
							return false;
						}
					}
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after an IOException from openFd or when the descriptor did not qualify.
		dataDirPath = "/sdcard/Android/data/" + AppConstants.packageName;
		if (extractAsset("S3DMain.smf", dataDirPath, "S3DMain.stk")) {
			return true;
		}
		dataDirPath = this.getCacheDir().getAbsolutePath();
		if (extractAsset("S3DMain.smf", dataDirPath, "S3DMain.stk")) {
			return true;
		}
		dataDirPath = "";
		return false;
	}

	/**
	 * Copies every top-level asset except the main pack into dataDirPath and returns true even if
	 * some copies failed; false comes only from an IOException or an empty path.
	 */
	final boolean extractAllAssets() {
		try {
			if (dataDirPath != "") {
				String[] inputFiles = this.getAssets().list("");
				for (int f = 0; f < inputFiles.length; f++) {
					// The pack is skipped because preparePackFile already opened or extracted it.
					if (!inputFiles[f].endsWith("S3DMain.smf"))
						extractAsset(inputFiles[f], dataDirPath, inputFiles[f]);
				}
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Marks the widget as having no data, stops receiving preference changes, wakes the check
	 * thread, drops the reference to it and cancels the notifications.
	 */
	@Override
	public final void unloadResources() {
		if (debug) {
			Log.d(logTag, "UNLOAD RESOURCES!!!!!!!!!!!");
		}
		loadingTracker.setWidgetHasData(0);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		if (weatherCheckThread != null) {
			// notifyAll wakes every thread waiting on this monitor before the field is cleared.
			synchronized (weatherCheckThread) {
				weatherCheckThread.notifyAll();
				weatherCheckThread = null;
			}
			// Notifications are cancelled only inside this branch, that is, when a check thread
			// was still referenced.
			if (notificationHelper != null) {
				notificationHelper.cancelNotifications();
			}
		}
	}

	private float touchDownX;
	private float touchDownY;

	@Override
	public final void onTouch(MotionEvent event) {
		super.onTouch(event);
		// Touch events can arrive before the engine has created the renderer.
		if (renderer == null) {
			return;
		}
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float diff = (x - touchDownX);
			if (Math.abs(diff) > 40) {
				if (diff < 0) {
					swipeSpeed = -3;
					if (renderer != null && renderer.isReady()) {
						if (!settings.touchScrolling) {
							renderer
									.setCameraDirection(-1.5f);
						}
					}
				} else {
					swipeSpeed = 3;
					if (renderer != null && renderer.isReady()) {
						if (!settings.touchScrolling) {
							renderer
									.setCameraDirection(1.5f);
						}
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_DOWN: {
			touchDownX = x;
			touchDownY = y;
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
	}

	/**
	 * Chooses among three paths: a paused scene for the license error or disabled updates, fixed
	 * scenes for override weather modes 1 to 5, and otherwise the hour of day plus a code for the
	 * given condition.
	 */
	public final void applyCondition(WeatherCondition toCondition) {
		if (renderer == null || !renderer.isReady()) {
			return;
		}
		// The license-error scene uses the fixed values 4, 1 and 0, then pauses all renderer
		// activity.
		if (!updatesEnabled || toCondition == WeatherCondition.LIC_ERR) {
			onsetConditions(4.0f, 1.0f, 0);
			if (renderer != null && renderer.isReady()) {
				renderer.pauseAll();
			}
			return;
		}

		// Override modes apply only to the live view; while a forecast is shown the real condition
		// is used so the forecast stays accurate.
		if (settings.weatherMode != 0 && forecastMode == false && playbackState.forecastShown == false
				&& renderer != null && renderer.isReady()) {
			super.requestRender();

			// Mode 5 is the only override with thunder set and a wind speed of 30; modes 1 to 4
			// use 20.
			if (settings.weatherMode == 1) {
				onsetConditions(0.5f, 1.0f, 0);
				if (renderer != null) {
					renderer.setWindSpeed(20);
				}
			} else if (settings.weatherMode == 2) {
				onsetConditions(8.0f, 1.0f, 0);
				if (renderer != null) {
					renderer.setWindSpeed(20);
				}
			} else if (settings.weatherMode == 3) {
				onsetConditions(4.0f, 7.0f, 0);
				if (renderer != null) {
					renderer.setWindSpeed(20);
				}
			} else if (settings.weatherMode == 4) {
				onsetConditions(15.0f, 4.0f, 0);
				if (renderer != null) {
					renderer.setWindSpeed(20);
				}
			} else if (settings.weatherMode == 5) {
				onsetConditions(18.0f, 3.0f, 1);
				if (renderer != null) {
					renderer.setWindSpeed(30);
				}
			}
		} else {
			lastCondition = toCondition;
			float hourOfDay = 6;
			// In forecast mode the hour comes from the forecast's observation time, a shown
			// forecast day always uses hour 6, and the live view uses the tracker's current
			// dayTime.
			if (forecastMode == true) {
				dayTimeTracker.updateDayTime(conditionsLoader.lastObservation);
				hourOfDay = dayTimeTracker.dayTime;
			} else if (playbackState.forecastShown) {
				hourOfDay = 6;
			} else {
				hourOfDay = dayTimeTracker.dayTime;
			}
			// Only the TSTORM and TSTORM_CHANCE branches send thunder 1; conditions without a
			// branch, such as LIC_ERR reaching here, use code 1 like PARTLY_SUNNY.
			if (lastCondition == WeatherCondition.CLEAR) {
				onsetConditions(hourOfDay, 0.0f, 0);
			} else if (lastCondition == WeatherCondition.MOSTLY_SUNNY) {
				onsetConditions(hourOfDay, 0.0f, 0);
			} else if (lastCondition == WeatherCondition.PARTLY_SUNNY) {
				onsetConditions(hourOfDay, 1.0f, 0);
			} else if (lastCondition == WeatherCondition.MOSTLY_CLOUDY) {
				onsetConditions(hourOfDay, 7.0f, 0);
			} else if (lastCondition == WeatherCondition.CLOUDY) {
				onsetConditions(hourOfDay, 2.0f, 0);
			} else if (lastCondition == WeatherCondition.RAIN) {
				onsetConditions(hourOfDay, 3.0f, 0);
			} else if (lastCondition == WeatherCondition.STORM) {
				onsetConditions(hourOfDay, 3.0f, 0);
			} else if (lastCondition == WeatherCondition.CHANCE_STORM) {
				onsetConditions(hourOfDay, 3.0f, 0);
			} else if (lastCondition == WeatherCondition.TSTORM) {
				onsetConditions(hourOfDay, 3.0f, 1);
			} else if (lastCondition == WeatherCondition.TSTORM_CHANCE) {
				onsetConditions(hourOfDay, 3.0f, 1);
			} else if (lastCondition == WeatherCondition.LIGHT_RAIN) {
				onsetConditions(hourOfDay, 3.0f, 0);
			} else if (lastCondition == WeatherCondition.CHANCE_RAIN) {
				onsetConditions(hourOfDay, 3.0f, 0);
			} else if (lastCondition == WeatherCondition.FOG) {
				onsetConditions(hourOfDay, 6.0f, 0);
			} else if (lastCondition == WeatherCondition.RAIN_SNOW) {
				onsetConditions(hourOfDay, 5.0f, 0);
			} else if (lastCondition == WeatherCondition.SNOW) {
				onsetConditions(hourOfDay, 4.0f, 0);
			} else if (lastCondition == WeatherCondition.CHANCE_SNOW) {
				onsetConditions(hourOfDay, 4.0f, 0);
			} else if (lastCondition == WeatherCondition.LIGHT_SNOW) {
				onsetConditions(hourOfDay, 4.0f, 0);
			} else {
				onsetConditions(hourOfDay, 1.0f, 0);
			}
		}
	}

	@Override
	public final void onResume() {
		if (debug) {
			Log.d(logTag, "Resume...");
		}
		if (renderer != null && renderer.isReady()) {
			if (debug) {
				Log.d(logTag, "Engine Init from resume...");
			}
		}
		playbackState.hidden = false;
		playbackState.paused = false;
		if (weatherCheckThread != null) {
			synchronized (weatherCheckThread) {
				weatherCheckThread.notify();
			}
		}
		// A shown forecast day is dropped by resetting the index before refreshWeather, so the
		// refresh takes the current-conditions path.
		if (playbackState.forecastShown) {
			playbackState.forecastShown = false;
			forecastIndex = 0;
			refreshWeather();
			if (renderer != null) {
				renderer.hideForecast();
			}
		}
		// reloadCurrent and updateDayTime(null) must run before refreshWeather so it redraws with
		// the current observation and time instead of the last forecast step.
		if (forecastMode) {
			forecastMode = false;
			conditionsLoader.reloadCurrent();
			dayTimeTracker.updateDayTime(null);
			refreshWeather();
			if (renderer != null) {
				renderer.hideForecast();
			}
		}
	}

	@Override
	public final void requestRender() {
		super.requestRender();
	}

	@Override
	public final void onPause() {
		if (debug) {
			Log.d(logTag, "Pause...");
		}
		playbackState.paused = true;
		playbackState.hidden = true;
		if (renderer != null) {
			if (renderer.isReady()) {
				Log.d(logTag, "Engine Paused...");
			} else {
				Log.d(logTag, "Engine NOT Paused!!! (Init is still running...)");
			}
		}
	}

	@Override
	public final void onVisible() {
		playbackState.paused = false;
		if (weatherCheckThread != null) {
			synchronized (weatherCheckThread) {
				weatherCheckThread.notify();
			}
		}
		playbackState.hidden = false;
		if (playbackState.forecastShown) {
			playbackState.forecastShown = false;
			forecastIndex = 0;
			refreshWeather();
			if (renderer != null) {
				renderer.hideForecast();
			}
		}
		if (forecastMode) {
			forecastMode = false;
			conditionsLoader.reloadCurrent();
			dayTimeTracker.updateDayTime(null);
			refreshWeather();
			if (renderer != null) {
				renderer.hideForecast();
			}
		}
	}

	@Override
	public final void onInvisible() {
		playbackState.paused = true;
		playbackState.hidden = true;
	}	

	@Override
	public final void onDoubleTap() {
		long clickTime = SystemClock.elapsedRealtime();
		if ((clickTime - lastTouchTime) <= 600 && (clickTime - lastTouchTime) >= 100) {
			if (renderer != null && !renderer.isReady()) {
				return;
			}
			// Provider 0 cycles through forecast days: each double tap increments the index until
			// it equals the day count, and the next one wraps to 0 and hides the overlay. Example
			// with 3 days: 1, 2, 3, then back to current.
			if (settings.locationSource == 0) {
				if (conditionsLoader.getForecast() != null) {
					if (forecastIndex < conditionsLoader.getForecast().getDayCount()) {
						playbackState.forecastShown = true;
						forecastIndex++;
					} else {
						playbackState.forecastShown = false;
						forecastIndex = 0;
						super.requestRender();

						renderer.hideForecast();
					}
				} else {
					playbackState.forecastShown = false;
					forecastIndex = 0;
				}
				refreshWeather();
			} else if (settings.locationSource == 1) {
				if (forecastMode == false) {
					forecastMode = true;
					if (conditionsLoader.nextForecast()) {
						refreshWeather();
					} else {
						forecastMode = false;
						conditionsLoader.reloadCurrent();
						dayTimeTracker.updateDayTime(null);
						refreshWeather();
						if (renderer != null) {
							super.requestRender();

							renderer.hideForecast();
						}
					}
				} else {
					if (conditionsLoader.nextForecast()) {
						refreshWeather();
					} else {
						forecastMode = false;
						conditionsLoader.reloadCurrent();
						dayTimeTracker.updateDayTime(null);
						refreshWeather();
						if (renderer != null) {
							super.requestRender();

							renderer.hideForecast();
						}
					}
				}
			}
		} else {
			previousTouchTime = lastTouchTime;
			lastTouchTime = clickTime;
		}
		previousTouchTime = lastTouchTime;
	}

	/**
	 * Synchronized so calls from preference changes, touch handlers and the check thread do not
	 * interleave their renderer and notification updates. There are three paths: current
	 * conditions, a forecast day, or no forecast at all. The first two map the result to a scene
	 * condition and icon, and only the current-conditions path updates the notification.
	 */
	synchronized final void refreshWeather() {
		String conditionText = null;
		int iconRes = R.drawable.transparent;
		Condition condition = Condition.UNKNOWN; 
		if (conditionsLoader.getForecast() != null) {
			CurrentConditions conditions = conditionsLoader.getForecast().getCurrentConditions();
			if (conditions != null && playbackState.forecastShown == false) {
				// Season, wind and log output are set only when the provider supplied condition
				// text.
				if (conditions.getConditionText() != null) // current conditions available
				{
					condition = conditions.getCondition();
					conditionText = conditions.getConditionText();
					conditions.getConditionCode();
					if (renderer != null && renderer.isReady()) {
						// Weather mode 4 forces winter. Otherwise the temperature switches to
						// winter below 2 °C and back to season 1 only at 4 °C or more. Example:
						// starting from 0, 1 °C gives winter; a later 3 °C keeps winter and 5 °C
						// switches back.
						if (settings.weatherMode == 4) {
							renderer.onsetSeason(4);
							lastSeason = 4;
						} else if (lastSeason != 4
								&& conditions.getTemperatureCelsius().intValue() < 2) {
							renderer.onsetSeason(4);
							lastSeason = 4;
						} else if (lastSeason == 4
								&& conditions.getTemperatureCelsius().intValue() >= 4) {
							renderer.onsetSeason(1);
							lastSeason = 1;
						}
						// Live wind speed is used only with weather mode 0; override modes get a
						// steady 15.
						if (settings.weatherMode == 0) {
							renderer.setWindSpeed(conditions.getWindKph());
						} else {
							renderer.setWindSpeed(15);
						}
						super.requestRender();
					}
					if (debug) {
						Log.d(logTag, "************* Current conditions ("
								+ dayTimeTracker.locationInfo.latitude + " " + dayTimeTracker.locationInfo.longitude + "): "
								+ conditionText);
					}
				}
				// Forecast mode shows an overlay with the city, temperature with condition, wind,
				// and the observation time formatted as hours, minutes, weekday, day and month.
				if (forecastMode) {
					String maxTemp = null;
					String wind = null;
					DateFormat sf = new SimpleDateFormat(
							"HH:mm - E dd.MM.");
					// Temperature is Fahrenheit only for unit system 1; the wind unit is km/h for
					// 0 and unknown values, mph for 1 and 2, and m/s for 3.
					if (settings.unitSystem == 1) {
						maxTemp = conditions.getTemperatureFahrenheit().toString();
					} else {
						maxTemp = conditions.getTemperatureCelsius().toString();
					}
					if (settings.unitSystem == 0) {
						wind = String.valueOf(conditions.getWindKph()) + " " + getResources().getString(R.string.kph);
					} else if (settings.unitSystem == 1) {
						wind = String.valueOf(conditions.getWindMph()) + " " +
								getResources().getString(R.string.mph);
					} else if (settings.unitSystem == 2) {
						wind = String.valueOf(conditions.getWindMph()) + " " +
								getResources().getString(R.string.mph);
					} else if (settings.unitSystem == 3) {
						wind = String.valueOf(conditions.getWindMs()) + " " +
								getResources().getString(R.string.ms);
					} else {
						wind = String.valueOf(conditions.getWindKph()) + " " +
								getResources().getString(R.string.kph);
					}
					if (renderer != null && renderer.isReady()) {
						renderer.showForecast(
								dayTimeTracker.locationInfo.locationName.toUpperCase(),
								String.valueOf(maxTemp) + "° " + conditionText,
								"Wind: " + wind, sf.format(conditionsLoader.lastObservation));
						super.requestRender();
					}

				}
			} else if (playbackState.forecastShown) {
				ArrayList<ForecastDay> days = conditionsLoader.getForecast()
						.getDays();
				if (days.size() != 0) {
					ForecastDay day = days.get(forecastIndex - 1);
					if (day != null) {
						// A throwaway CurrentConditions is built so the day's text and code go
						// through the same getCondition mapping as live data.
						CurrentConditions cc = new CurrentConditions();
						cc.setConditionText(day.getConditionText());
						cc.setConditionCode(day.getConditionCode());
						condition = cc.getCondition(); 
						conditionText = day.getConditionText(); 

						byte[] conditionBytes = conditionText.getBytes();
						// A negative first byte means the first character is encoded with more
						// than one byte (non-ASCII under UTF-8); such texts are lowercased.
						if (conditionBytes != null && conditionBytes.length > 0
								&& conditionBytes[0] < 0) {
							conditionText = conditionText.toLowerCase();
						}
						day.getConditionCode();
						String infoTitle = day.getDayName();
						String highTemp;
						String lowTemp;
						// Forecast temperatures are converted from Fahrenheit for units 0 and 2;
						// units 1 and 3 show the stored values.
						if (settings.unitSystem == 0 || settings.unitSystem == 2) {
							highTemp = ForecastDay.fahrenheitToCelsius(
									day.getHighTemperature()).toString();
							lowTemp = ForecastDay.fahrenheitToCelsius(
									day.getLowTemperature()).toString();
						} else {
							highTemp = day.getHighTemperature().toString();
							lowTemp = day.getLowTemperature().toString();
						}
						// For language indexes 9, 10, 16, 17 and 20 the overlay title and
						// condition are blanked and the literal English "Max: " and "Min: " labels
						// are used.
						boolean blankTitles = false;
						blankTitles = forecastHolder.languageIndex == 9 ? true : forecastHolder.languageIndex == 10 ? true : forecastHolder.languageIndex == 16 ? true : forecastHolder.languageIndex == 17 ? true : forecastHolder.languageIndex == 20 ? true : false;
						if (blankTitles) {
							if (renderer != null
									&& renderer.isReady()) {
								renderer.showForecast(
										" ",
										" ",
										"Max: " + highTemp
												+ "°",
										"Min: " + lowTemp
												+ "°");
								super.requestRender();
							}
						} else {

							if (renderer != null
									&& renderer.isReady()) {
								// fall back to the first language when the index is out of range
								if (forecastHolder.languageIndex < 0
										|| forecastHolder.languageIndex >= forecastHolder.feelsLikeTitles.length) {
									forecastHolder.languageIndex = 0;
								}
								String maxTitle = String.valueOf(forecastHolder.maxTitles[forecastHolder.languageIndex]);
								if (forecastHolder.languageIndex < 0
										|| forecastHolder.languageIndex >= forecastHolder.feelsLikeTitles.length) {
									forecastHolder.languageIndex = 0;
								}
								String minTitle = String.valueOf(forecastHolder.minTitles[forecastHolder.languageIndex]);
								renderer.showForecast(
										infoTitle,
										conditionText,
										maxTitle + highTemp
												+ "°",
										minTitle + lowTemp
												+ "°");
								super.requestRender();
							}
						}

					}
				}
	
			}

			// Each branch picks a scene condition and a notification icon. Provider 0 maps the
			// Condition enum and sends any unmatched value to CLEAR with the day icon.
			if (settings.locationSource == 0) {
				// Day and night icons switch at hour 12 of dayTimeTracker.dayTime.
				if (condition == Condition.CLEAR) {
					WeatherCondition mapped = WeatherCondition.CLEAR;
					iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.clear_day
							: R.drawable.clear_night;
					applyCondition(mapped);
				} else if (condition == Condition.THUNDERSTORM) {
					WeatherCondition mapped = WeatherCondition.TSTORM;
					iconRes = R.drawable.t_strom;
					applyCondition(mapped);
				} else if (condition == Condition.SNOW) {
					WeatherCondition mapped = WeatherCondition.SNOW;
					iconRes = R.drawable.snow;
					applyCondition(mapped);
				} else if (condition == Condition.RAIN) {
					WeatherCondition mapped = WeatherCondition.RAIN;
					iconRes = R.drawable.rain;
					applyCondition(mapped);
				} else if (condition == Condition.DRIZZLE) {
					WeatherCondition mapped = WeatherCondition.LIGHT_RAIN;
					iconRes = R.drawable.light_rain;
					applyCondition(mapped);
				} else if (condition == Condition.SNOW_RAIN) {
					WeatherCondition mapped = WeatherCondition.RAIN_SNOW;
					iconRes = R.drawable.rain_snow;
					applyCondition(mapped);
				} else if (condition == Condition.LOW_RAIN) {
					WeatherCondition mapped = WeatherCondition.LIGHT_RAIN;
					iconRes = R.drawable.light_rain;
					applyCondition(mapped);
				} else if (condition == Condition.PARTLY_CLOUDY) {
					WeatherCondition mapped = WeatherCondition.PARTLY_SUNNY;
					iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.partly_cloudy
							: R.drawable.partly_cloudy_night;
					applyCondition(mapped);
				} else if (condition == Condition.MOSTLY_CLOUDY) {
					WeatherCondition mapped = WeatherCondition.MOSTLY_CLOUDY;
					iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.mostly_cloudy
							: R.drawable.mostly_cloudy_night;
					applyCondition(mapped);
				} else if (condition == Condition.MIST) {
					WeatherCondition mapped = WeatherCondition.FOG;
					iconRes = R.drawable.fog;
					applyCondition(mapped);
				} else if (condition == Condition.ICY_SLEET) {
					WeatherCondition mapped = WeatherCondition.RAIN_SNOW;
					iconRes = R.drawable.rain_snow;
					applyCondition(mapped);
				} else if (condition == Condition.CHANCE_TSTROM) {
					WeatherCondition mapped = WeatherCondition.TSTORM_CHANCE;
					iconRes = R.drawable.t_strom;
					applyCondition(mapped);
				} else if (condition == Condition.CHANCE_RAIN) {
					WeatherCondition mapped = WeatherCondition.CHANCE_RAIN;
					iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_rain
							: R.drawable.chance_rain_night;
					applyCondition(mapped);
				} else if (condition == Condition.CHANCE_SNOW) {
					WeatherCondition mapped = WeatherCondition.CHANCE_SNOW;
					iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_snow
							: R.drawable.chance_snow_night;
					applyCondition(mapped);
				} else if (condition == Condition.FOG) {
					WeatherCondition mapped = WeatherCondition.FOG;
					iconRes = R.drawable.fog;
					applyCondition(mapped);
				} else if (condition == Condition.FLURRIES) {
					WeatherCondition mapped = WeatherCondition.LIGHT_SNOW;
					iconRes = R.drawable.light_snow;
					applyCondition(mapped);
				} else if (condition == Condition.CLOUDY) {
					WeatherCondition mapped = WeatherCondition.CLOUDY;
					iconRes = R.drawable.cloudy;
					applyCondition(mapped);
				} else {
					WeatherCondition mapped = WeatherCondition.CLEAR;
					iconRes = R.drawable.clear_day;
					applyCondition(mapped);
				}
			} else if (settings.locationSource == 1) {
				// Provider 1 matches the condition text case-insensitively; text with no match
				// leaves the transparent icon and makes no applyCondition call, so the scene keeps
				// its previous weather.
				if (conditionText != null) {
					if (conditionText.equalsIgnoreCase("Partly Sunny")) {
						WeatherCondition mapped = WeatherCondition.PARTLY_SUNNY;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.partly_cloudy
								: R.drawable.partly_cloudy_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Scattered Thunderstorms")) {
						WeatherCondition mapped = WeatherCondition.TSTORM_CHANCE;
						iconRes = R.drawable.t_strom;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Showers")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_RAIN;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_rain
								: R.drawable.chance_rain_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Rain Showers")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_RAIN;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_rain
								: R.drawable.chance_rain_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Scattered Showers")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_RAIN;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_rain
								: R.drawable.chance_rain_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Rain and Snow")) {
						WeatherCondition mapped = WeatherCondition.RAIN_SNOW;
						iconRes = R.drawable.rain_snow;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Overcast")) {
						WeatherCondition mapped = WeatherCondition.CLOUDY;
						iconRes = R.drawable.cloudy;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Light Snow")) {
						WeatherCondition mapped = WeatherCondition.LIGHT_SNOW;
						iconRes = R.drawable.light_snow;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Freezing Drizzle")) {
						WeatherCondition mapped = WeatherCondition.RAIN;
						iconRes = R.drawable.rain;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Drizzle")) {
						WeatherCondition mapped = WeatherCondition.RAIN;
						iconRes = R.drawable.rain;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Chance of Rain")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_RAIN;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_rain
								: R.drawable.chance_rain_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Chance of Showers")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_RAIN;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_rain
								: R.drawable.chance_rain_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Sunny")) {
						WeatherCondition mapped = WeatherCondition.CLEAR;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.clear_day
								: R.drawable.clear_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Clear")) {
						WeatherCondition mapped = WeatherCondition.CLEAR;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.clear_day
								: R.drawable.clear_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Mostly Sunny")) {
						WeatherCondition mapped = WeatherCondition.MOSTLY_SUNNY;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.clear_day
								: R.drawable.clear_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Mostly Clear")) {
						WeatherCondition mapped = WeatherCondition.MOSTLY_SUNNY;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.clear_day
								: R.drawable.clear_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Partly Cloudy")) {
						WeatherCondition mapped = WeatherCondition.PARTLY_SUNNY;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.partly_cloudy
								: R.drawable.partly_cloudy_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Mostly Cloudy")) {
						WeatherCondition mapped = WeatherCondition.MOSTLY_CLOUDY;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.mostly_cloudy
								: R.drawable.mostly_cloudy_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Chance of Storm")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_STORM;
						iconRes = R.drawable.t_strom;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Rain")) {
						WeatherCondition mapped = WeatherCondition.RAIN;
						iconRes = R.drawable.rain;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Chance of Snow")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_SNOW;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_snow
								: R.drawable.chance_snow_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Cloudy")) {
						WeatherCondition mapped = WeatherCondition.CLOUDY;
						iconRes = R.drawable.cloudy;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Mist")) {
						WeatherCondition mapped = WeatherCondition.FOG;
						iconRes = R.drawable.fog;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Storm")) {
						WeatherCondition mapped = WeatherCondition.STORM;
						iconRes = R.drawable.rain;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Thunderstorm")) {
						WeatherCondition mapped = WeatherCondition.TSTORM;
						iconRes = R.drawable.t_strom;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Chance of TStorm")) {
						WeatherCondition mapped = WeatherCondition.TSTORM_CHANCE;
						iconRes = R.drawable.t_strom;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Sleet")) {
						WeatherCondition mapped = WeatherCondition.RAIN_SNOW;
						iconRes = R.drawable.rain_snow;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Snow")) {
						WeatherCondition mapped = WeatherCondition.SNOW;
						iconRes = R.drawable.snow;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Icy")) {
						WeatherCondition mapped = WeatherCondition.CLEAR;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.clear_day
								: R.drawable.clear_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Dust")) {
						WeatherCondition mapped = WeatherCondition.FOG;
						iconRes = R.drawable.fog;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Smoke")) {
						WeatherCondition mapped = WeatherCondition.FOG;
						iconRes = R.drawable.fog;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Haze")) {
						WeatherCondition mapped = WeatherCondition.FOG;
						iconRes = R.drawable.fog;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Flurries")) {
						WeatherCondition mapped = WeatherCondition.SNOW;
						iconRes = R.drawable.snow;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Light Rain")) {
						WeatherCondition mapped = WeatherCondition.LIGHT_RAIN;
						iconRes = R.drawable.light_rain;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Snow Showers")) {
						WeatherCondition mapped = WeatherCondition.CHANCE_SNOW;
						iconRes = dayTimeTracker.dayTime < 12 ? R.drawable.chance_snow
								: R.drawable.chance_snow_night;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Hail")) {
						WeatherCondition mapped = WeatherCondition.CLOUDY;
						iconRes = R.drawable.cloudy;
						applyCondition(mapped);
					} else if (conditionText.equalsIgnoreCase("Fog")) {
						WeatherCondition mapped = WeatherCondition.FOG;
						iconRes = R.drawable.fog;
						applyCondition(mapped);
					}
				}
			}
			// The notification is built only for live conditions with text, never for a forecast
			// day.
			if (conditions != null && playbackState.forecastShown == false
					&& conditions.getConditionText() != null) {
				conditions.getCondition();
				conditions.getConditionText();
				conditions.getConditionCode();
				int windSpeedKph = conditions.getWindKph();
				int windSpeedMs = conditions.getWindMs();
				int windSpeedMph = conditions.getWindMph();
				String location = "?";
				if (settings.showLocation) {
					if (conditions.getLocationName() != null) {
						// The tracker's city wins when requestedCity is set and a city is stored,
						// otherwise the provider's location name; if the provider gives none, the
						// tracker's city. With showLocation off, "?" is shown.
						if (conditionsLoader.requestedCity != null
								&& dayTimeTracker.locationInfo.locationName != null) {
							location = dayTimeTracker.locationInfo.locationName;
						} else {
							if (conditionsLoader.requestedCity != null
									&& dayTimeTracker.locationInfo.locationName != null) {
								location = dayTimeTracker.locationInfo.locationName;
							} else {
								location = conditions.getLocationName();
							}
						}
					} else {
						location = dayTimeTracker.locationInfo.locationName;
					}
				}
				String conditionAndWind = "";
				String humidityText = "";
				// The temperature is in the selected unit; 180 is passed only when unitSystem is
				// outside 0–3, where location is also blanked and the texts stay empty.
				int temperature = 180;
				// Unit 0 pairs km/h with Celsius, 1 pairs mph with Fahrenheit, 2 pairs mph with
				// Celsius and 3 pairs m/s with Celsius.
				if (settings.unitSystem == 0) {
					conditionAndWind = String.valueOf(conditions.getConditionText()) + ", "
							+ Integer.toString(windSpeedKph) + " " + getResources().getString(R.string.kph);
					humidityText = String.valueOf(forecastHolder.getHumidityTitle()) +
							conditions.getHumidity();
					temperature = conditions.getTemperatureCelsius();
				} else if (settings.unitSystem == 1) {
					conditionAndWind = String.valueOf(conditions.getConditionText()) + ", "
							+ Integer.toString(windSpeedMph) + " " + getResources().getString(R.string.mph);
					humidityText = String.valueOf(forecastHolder.getHumidityTitle()) +
							conditions.getHumidity();
					temperature = conditions.getTemperatureFahrenheit();
				} else if (settings.unitSystem == 2) {
					conditionAndWind = String.valueOf(conditions.getConditionText()) + ", "
							+ Integer.toString(windSpeedMph) + " " + getResources().getString(R.string.mph);
					humidityText = String.valueOf(forecastHolder.getHumidityTitle()) +
							conditions.getHumidity();
					temperature = conditions.getTemperatureCelsius();
				} else if (settings.unitSystem == 3) {
					conditionAndWind = String.valueOf(conditions.getConditionText()) + ", "
							+ Integer.toString(windSpeedMs) + " " + getResources().getString(R.string.ms);
					humidityText = String.valueOf(forecastHolder.getHumidityTitle()) +
							conditions.getHumidity();
					temperature = conditions.getTemperatureCelsius();
				} else {
					location = "";
				}
				// Takes the first integer in the humidity text, so "65%" gives 65; a null text or
				// one without digits gives 0.
				String humidity = conditions.getHumidity();
				int humidityPercent = 0;
				if (humidity != null) {
					Matcher m = Pattern.compile("-?\\d+").matcher(humidity);
					if (m.find()) {
						humidityPercent = Integer.parseInt(m.group());
					}
				}
				// The signed moon phase goes to the renderer, and the title shows an up arrow for
				// zero or positive values and a down arrow with the absolute value for negative
				// ones; -38 becomes a down arrow and 38%.
				int moonPhase = getMoonPhasePercent();
				String moonTitle;
				if (renderer != null && renderer.isReady()) {
					renderer.setMoonPhase(moonPhase);
					super.requestRender();
				}
				if (moonPhase >= 0) {
					moonTitle = String.valueOf(forecastHolder.getMoonTitle())
							+ ": \u2197" + Integer.toString(moonPhase) + "%";
				} else {
					moonTitle = String.valueOf(forecastHolder.getMoonTitle())
							+ ": \u2198" + Integer.toString(-moonPhase) + "%";
				}
				// With updates disabled, the license error replaces the weather notification.
				if (updatesEnabled) {
					String sunTimes = "\u21E7 "
							+ dayTimeTracker.sunTimes.getSunrise() + " / "
							+ dayTimeTracker.sunTimes.getSunset()
							+ " \u21E9";
					if (forecastHolder.languageIndex < 0
							|| forecastHolder.languageIndex >= forecastHolder.feelsLikeTitles.length) {
						forecastHolder.languageIndex = 0;
					}
					String feelsLikeTitle = String.valueOf(forecastHolder.feelsLikeTitles[forecastHolder.languageIndex]);
					// Feels-like is always computed in Fahrenheit and mph from the provider's
					// values and converted afterwards, whichever unit system is selected.
					int tempF = conditions.getTemperatureFahrenheit();
					int windMph = conditions.getWindMph();
					float tempFloat = tempF;
					float windFloat = windMph;
					float humidityFloat = humidityPercent;
					int feelsLike;
					// wind chill (Fahrenheit, mph)
					if (tempF < 72 && windMph > 2) {
						float windPow = (float) Math.pow(windFloat, 0.1599999964237213);
						float chill = windPow * (0.4275F * tempFloat)
								+ (35.74F + 0.6215F * tempFloat - 35.75F * windPow);
						if (chill < 0.0F) {
							feelsLike = (int) (chill - 0.5F);
						} else {
							feelsLike = (int) (chill + 0.5F);
						}
					} else {
						feelsLike = tempF;
					}
					// heat index (Fahrenheit, relative humidity)
					if (tempF >= 80 && humidityPercent >= 40) {
						// The heat index replaces any wind-chill value when both tests pass.
						// Results round half away from zero. Example: 90°F at 50% humidity sums
						// to about 93.9, shown as 94.
						float humiditySq = humidityFloat * humidityFloat;
						float tempSq = tempFloat * tempFloat;
						float heat = -42.38F + 2.049F * tempFloat + 10.14F * humidityFloat
								- 0.2248F * tempFloat * humidityFloat - 0.006838F * tempSq
								- 0.05482F * humiditySq + 0.001228F * tempSq * humidityFloat
								+ tempFloat * 0.0008528F * humiditySq
								- humiditySq * (tempSq * 1.99e-06F);
						if (heat < 0.0F) {
							feelsLike = (int) (heat - 0.5F);
						} else {
							feelsLike = (int) (heat + 0.5F);
						}
					}
					// Units 0, 2 and 3 convert the result to Celsius, rounding half away from
					// zero. Example: 21 °F becomes -11 × 0.5556 ≈ -6.11, shown as -6.
					if (settings.unitSystem == 0 || settings.unitSystem == 2
							|| settings.unitSystem == 3) {
						feelsLike -= 32;
						float celsius = feelsLike * 0.5555556F;
						feelsLike = (int) (celsius >= 0.0F ? celsius + 0.5F : celsius - 0.5F);
					}
					// A temperature of -100 is passed by the no-data, no-position and
					// license-error notifications; this call passes the real value.
					notificationHelper.showNotification(conditionAndWind, location, humidityText,
							temperature, iconRes, sunTimes, feelsLikeTitle + " "
									+ Integer.toString(feelsLike) + "°", moonTitle);
				} else {
					showLicenseError();
				}
			}
		} else {
			// With no forecast loaded the scene shows partly sunny and the notification asks the
			// user to change the provider, still with sun times and moon phase.
			applyCondition(WeatherCondition.PARTLY_SUNNY);
			String moonTitle;
			int moonPhase = getMoonPhasePercent();
			if (moonPhase >= 0) {
				moonTitle = String.valueOf(forecastHolder.getMoonTitle())
						+ ": \u2197" + Integer.toString(moonPhase) + "%";
			} else {
				moonTitle = String.valueOf(forecastHolder.getMoonTitle())
						+ ": \u2198" + Integer.toString(-moonPhase) + "%";
			}
			notificationHelper.showNotification(
					getResources().getString(R.string.no_data),
					getResources().getString(R.string.change_provider), "", -100,
					R.drawable.unknown, "\u21E7 " + dayTimeTracker.sunTimes.getSunrise()
							+ " / " + dayTimeTracker.sunTimes.getSunset()
							+ " \u21E9", "?", moonTitle);
		}
	}

	/**
	 * Shows the no-position notification with empty condition and wind texts, temperature -100 and
	 * the unknown icon, keeping sun times and the moon title.
	 */
	final void showNoPositionInfo() {
		String moonTitle;
		String temps = "", wind = "";
		int moonPhase = getMoonPhasePercent();
		if (moonPhase >= 0) {
			moonTitle = String.valueOf(forecastHolder.getMoonTitle()) + ": \u2197"
					+ Integer.toString(moonPhase) + "%";
		} else {
			moonTitle = String.valueOf(forecastHolder.getMoonTitle()) + ": \u2198"
					+ Integer.toString(-moonPhase) + "%";
		}
		notificationHelper.showNotification(temps,
				getResources().getString(R.string.no_position), wind, -100,
				R.drawable.unknown, "\u21E7 " + dayTimeTracker.sunTimes.getSunrise()
						+ " / " + dayTimeTracker.sunTimes.getSunset() + " \u21E9",
				"?", moonTitle);
	}

	/**
	 * Pauses the scene through the LIC_ERR path of applyCondition, then replaces the notification
	 * with the license error text and unknown icon.
	 */
	final void showLicenseError() {
		applyCondition(WeatherCondition.LIC_ERR);
		NotificationHelper view = notificationHelper;
		view.showNotification(getResources().getString(R.string.lic_err), "",
				"", -100, R.drawable.unknown, "\u21E7 "
						+ dayTimeTracker.sunTimes.getSunrise() + " / "
						+ dayTimeTracker.sunTimes.getSunset() + " \u21E9", "?",
				"?");
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// call the superclass method first
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Context ctx = getApplicationContext();
		dayTimeTracker = new DayTimeTracker(ctx);
		notificationHelper = new NotificationHelper(ctx, settings);
		loadingTracker = new WeatherPrefs(getApplicationContext());
		if (debug) {
			Log.d(logTag, "ON_CREATE!!!!!!!!!!!");
		}
		prefs = getSharedPreferences("livewallpapertemplatesettings", MODE_PRIVATE);
		weatherRepository = new CityLookupCallback(
				getApplicationContext(), changeListener, forecastHolder);
		conditionsLoader = new WeatherUpdater(
				getApplicationContext(), weatherRepository, forecastHolder);
		// The check thread is started only if no thread is referenced, so a repeated onCreate does
		// not start a second one.
		if (weatherCheckThread == null) {
			weatherCheckThread = new WeatherCheckThread(this);
			weatherCheckThread.start();
		}
		// The call with a null key only applies the refresh interval. conditionsLoader and
		// dayTimeTracker must already exist, since later keys use them.
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, null);
		loadSettings();
		// The license objects use the package name and the device's ANDROID_ID; when
		// licenseCheckEnabled is off, this block is skipped and the widget is marked as a test.
		if (Ixnedex3DWallpaperService.licenseCheckEnabled) {
			String deviceId = Settings.Secure.getString(this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			licenseChecker = new GlEventListener(this);
			licenseManager = new com.a.a.b.a.i(
					this,
					new com.a.a.b.a.t(
							this,
							new com.a.a.b.a.a_2(Ixnedex3DWallpaperService.saltBytes,
									this.getPackageName(), deviceId)),
					"YOUR_BASE64_PUBLIC_KEY");
			licenseManager.a(licenseChecker);
		} else {
			if (this.loadingTracker != null) {
				this.loadingTracker.setWidgetIsTest(1);
			}
		}
		// Pairs with setWidgetHasData(0) in unloadResources.
		this.loadingTracker.setWidgetHasData(1);
	}

	final void loadSettings() {
		// These preferences must hold numeric strings; Integer.valueOf throws
		// NumberFormatException here, and the callers do not catch it.
		settings.colorFilter = Integer.valueOf(prefs.getString("color_mode", "0")); 
		// The pressure unit has no preference and is always set to 1.
		settings.pressureUnit = 1; 
		settings.locationSource = Integer.valueOf(prefs.getString("provider", "0")); 
 		settings.frameRate = Integer.valueOf(prefs.getString("fps", "40")); 
		settings.unitSystem = Integer.valueOf(prefs.getString("units", "0")); 
		// The language index defaults to -1 when the preference is absent.
		String lang = prefs.getString("language", "-1");
		conditionsLoader.setLanguageFromIndex(Integer.valueOf(lang));
 		// The language index depends on the provider, so locationSource must be read before this
 		// line.
 		forecastHolder.languageIndex = conditionsLoader
				.resolveLanguageIndex(settings.locationSource);
 		settings.cameraMode = Integer.valueOf(prefs.getString("camera", "1")); 
 		settings.weatherMode = Integer.valueOf(prefs.getString("weather", "0")); 
 		settings.shadows = Integer.valueOf(prefs.getString("shadows", "0")); 
		settings.autoLocation = Boolean.valueOf(prefs
				.getString("auto_loc", "true")); 
 		settings.cameraFov = Integer.valueOf(prefs
				.getString("camera_fov", "1")); 
 		// The "auto_loc" preference drives both settings.autoLocation and the tracker's
 		// trackingEnabled.
 		dayTimeTracker.locationInfo.trackingEnabled = settings.autoLocation; 
		// The main city uses slot 0; the "city2" preference is passed with slot 1 in
		// onSharedPreferenceChanged.
		conditionsLoader.setCityName(prefs.getString("city", ""),
				0);
		dayTimeTracker.locationInfo.locationName = prefs.getString("city", "");
 		settings.weatherBar = Integer.valueOf(prefs.getString(
				"weather_bar", "2")); 
 		settings.weatherBarColor = Integer.valueOf(prefs
				.getString("weather_bar_color", "0")); 
 		settings.touchScrolling = Boolean.valueOf(prefs.getString("touch_scrolling", "true"));	
		settings.locationUpdateMode = Integer.valueOf(prefs.getString("force_update", "1"));
	}

		@Override
	public Engine onCreateEngine() {
	    return new WallpaperEngine(this);
	}


	@Override
	public void onDestroy() {
		if (debug) {
			Log.d(logTag, "ON_DESTROY!!!!!!!!!!!");
		}
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		if (weatherCheckThread != null) {
			weatherCheckThread = null;
		}
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Apply time preference
		String refresh = preferences.getString("time_change", "30");
		// This parse runs outside the try block, so a non-numeric interval throws to the caller,
		// including the null-key call from onCreate.
		settings.updateIntervalMinutes = Long.valueOf(refresh); 
		// A null key only updates the interval. Key-specific parse errors are caught and logged,
		// leaving the earlier setting in place.
		if (key != null) {
			try {
				// The city and auto_loc tests are separate if statements ahead of the else-if
				// chain. Both copy the city into the tracker and request a forced reload.
				if (key.equals("city")) {
					conditionsLoader.setCityName(
							this.prefs.getString("city", ""), 0);
					dayTimeTracker.locationInfo.locationName = this.prefs.getString("city", "");
					this.needsReload = true;
					this.forceReload = true;
					conditionsLoader.refreshRequested = true;
				}
				if (key.equals("auto_loc")) {
					settings.autoLocation = Boolean.valueOf(prefs.getString("auto_loc", "true"));
					dayTimeTracker.locationInfo.trackingEnabled = settings.autoLocation;
					dayTimeTracker.locationInfo.locationName = this.prefs.getString("city", "");
					this.needsReload = true;
					this.forceReload = true;
					conditionsLoader.refreshRequested = true;
				}

				// Apply touch scrolling preference
				if (key.equals("touch_scrolling")) {
					settings.touchScrolling = Boolean.valueOf(prefs.getString("touch_scrolling", "true"));
				} else if (key.equals("language")) {
									String lang = prefs.getString("language", "-1");
					// A language change updates the loader, recomputes the title index for the
					// current provider and requests a refresh.
					conditionsLoader.setLanguageFromIndex(Integer.valueOf(lang));
 					forecastHolder.languageIndex = conditionsLoader
							.resolveLanguageIndex(settings.locationSource);
					conditionsLoader.refreshRequested = true;
				} else if (key.equals("provider")) {
					// A provider change recomputes the language index, since the index depends on
					// the provider.
					settings.locationSource = Integer.valueOf(prefs.getString("provider", "0"));
 					forecastHolder.languageIndex = conditionsLoader
							.resolveLanguageIndex(settings.locationSource);
					conditionsLoader.refreshRequested = true;
				} else if (key.equals("city2")) {
					conditionsLoader.setCityName(prefs.getString("city2", "noexist"), 1);
				} else if (key.equals("graphics_details")) {
				} else if (key.equals("color_mode")) {
					// The color filter and shadows are linked: whenever one changes, shadows are
					// re-sent as the stored value or as 0.
					settings.colorFilter = Integer.valueOf(prefs.getString("color_mode", "0"));
					if (renderer != null && renderer.isReady()) {
						// Shadows apply only when colorFilter is 0; any other value turns them
						// off.
						if (settings.colorFilter == 0) {
							renderer
									.setShadows(settings.shadows);
						} else {
							renderer.setShadows(0);
						}
						super.requestRender();
						renderer.setPRE(settings.colorFilter);
					}
				} else if (key.equals("camera")) {
					// Camera preset 4 gets direction 0 and every other preset gets 1; nothing is
					// sent while updates are disabled or the renderer is not ready.
					settings.cameraMode = Integer.valueOf(prefs.getString("camera", "1"));
					if (updatesEnabled && renderer != null
							&& renderer.isReady()) {
						renderer.setCameraPreset(settings.cameraMode);
						if (settings.cameraMode == 4) {
							renderer.setCameraDirection(0.0f);
						} else {
							renderer.setCameraDirection(1.0f);
						}
						super.requestRender();
					}
				} else if (key.equals("fps")) {
					settings.frameRate = Integer.valueOf(prefs.getString("fps", "40"));
					if (renderer != null && renderer.isReady()) {
						renderer.setFPS(settings.frameRate);
						super.requestRender();
					}
				} else if (key.equals("weather")) {
	                settings.weatherMode = Integer.valueOf(prefs.getString("weather", "0"));
					refreshWeather();
				} else if (key.equals("units")) {
					// The unit system is copied into conditionsLoader, and provider 1 reloads the
					// current observation before the redraw so the values match the new units.
					settings.unitSystem = Integer.valueOf(prefs.getString("units", "0"));
					conditionsLoader.unitSystem = settings.unitSystem;
					if (settings.locationSource == 1) {
						conditionsLoader.reloadCurrent();
					}
					refreshWeather();
					loadingTracker.incrementRefreshCount();
				} else if (key.equals("shadows")) {
					settings.shadows = Integer.valueOf(prefs.getString("shadows", "0"));
					if (renderer != null && renderer.isReady()) {
						if (settings.colorFilter == 0) {
							renderer
									.setShadows(settings.shadows);
						} else {
							renderer.setShadows(0);
						}
					}
				} else if (key.equals("camera_fov")) {
	                settings.cameraFov = Integer.valueOf(prefs.getString("camera_fov", "1"));
					if (renderer != null && renderer.isReady()) {
						renderer
								.setCameraFOV(settings.cameraFov);
					}
				} else if (key.equals("weather_bar")) {
					// The weather bar change only flags a refresh for conditionsLoader instead of
					// redrawing at once as the bar color change does.
					settings.weatherBar = Integer.valueOf(prefs.getString("weather_bar", "2"));
					conditionsLoader.refreshRequested = true;
				} else if (key.equals("weather_bar_color")) {
					settings.weatherBarColor = Integer.valueOf(prefs.getString("weather_bar_color", "0"));
					refreshWeather();
				}
			} catch (Exception p2ErrMsg) {
				Log.d(logTag, "Err: " + p2ErrMsg.getLocalizedMessage());
			}
		}
	}

	}
