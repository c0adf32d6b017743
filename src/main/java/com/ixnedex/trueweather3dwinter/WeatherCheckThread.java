/*
 * Background loop that keeps the wallpaper's day time and weather current. It waits for the
 * service's renderer, waits until that renderer is ready, and then applies the loaded settings to
 * it once. The main loop continues while the service's weatherCheckThread field refers to this
 * thread, so clearing or replacing that field ends it. Each pass adds 30 to waitCounter; about
 * every 10000 it recomputes the day time when the clock changes, refreshes the location hourly,
 * and requests weather when updateIntervalMinutes have passed since lastTickTime.
 */
package com.ixnedex.trueweather3dwinter;

import android.os.SystemClock;

import java.util.Calendar;

/**
 * Weather check thread.
 * 
 * Applies the renderer settings once the renderer is ready, then keeps the
 * day time current and refreshes the weather when the update interval has passed.
 * 
 */
final class WeatherCheckThread extends Thread
{

	final Ixnedex3DWallpaperService service;
	boolean paused = false;
	boolean firstRun = true;
	/**
	 * Hour, day and month of the last hourly location refresh; lastDayOfMonth stays 0 until the
	 * first refresh has run.
	 */
	int lastHour = 0, lastDayOfMonth = 0, lastMonth = 0;
	/**
	 * Day, hour and minute at which the day time was last recomputed, so that it is recomputed
	 * once per clock minute.
	 */
	int lastCHour = 0, lastCDay = 0, lastCMin = 0;
	int tDay = 0;
	/**
	 * Count of consecutive failed lookups for locationSource 1; while it is below 3, the next
	 * attempt comes about 10 s later.
	 */
	int retryCount = 0;
	long elapsedMinutes;
	/**
	 * Grows by 30 each pass toward the 10000 check threshold; the start value 50000 is already
	 * past both 10000 and 30000.
	 */
	int waitCounter = 50000;
	/**
	 * Return value of the last refreshAtCoordinates call; it is preset to 1, and 1 counts as a
	 * failure for locationSource 1.
	 */
	int result;

	WeatherCheckThread(final Ixnedex3DWallpaperService service)
	{
		super();
		
		this.service = service;
	}

	WeatherCheckThread(Ixnedex3DWallpaperService service, byte paramb)
	{
		this(service);
	}

	@Override
	public final void run()
	{
		final Thread thisThread = Thread.currentThread();
		Thread.currentThread().setName("WeatherCheckThread");
		thisThread.setPriority(3);
		// Polls every 200 ms until a renderer exists. The wait stops early once weatherCheckThread no
		// longer refers to this thread, which also ends the main loop below.
		while (service.renderer == null && service.weatherCheckThread == thisThread)
		{
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (service.renderer != null)
		{
			// An interrupt ends this wait early, and the code continues to the settings below.
			while (!service.renderer.isReady())
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
			}
			try
			{
				Thread.sleep(400);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// loadSettings runs first so that service.settings holds current values before any
			// setter reads them.
			service.loadSettings();
			service.renderer.setPRE(service.settings.weatherMode);
			service.renderer.setDetails(service.settings.colorFilter);
			if (service.updatesEnabled)
			{
				service.renderer.setCameraPreset(service.settings.cameraMode);
			}
			service.renderer.setFPS(service.settings.frameRate);
			service.renderer.setCameraFOV(service.settings.cameraFov);
			// Shadows follow the setting only in weatherMode 0, and are off otherwise.
			if (service.settings.weatherMode == 0)
			{
				service.renderer.setShadows(service.settings.shadows);
			}
			else
			{
				service.renderer.setShadows(0);
			}
		}
		final Calendar calendar = Calendar.getInstance();
		tDay = calendar.get(Calendar.DAY_OF_MONTH);
		while (service.weatherCheckThread == thisThread)
		{
			try
			{
				waitCounter += 30;
				// While paused, the thread waits on the weatherCheckThread monitor until notified.
				// Setting waitCounter to 20000 makes the check below run right after resuming.
				if (!service.playbackState.paused)
				{
					Thread.sleep(30, 0);
				}
				else
				{
					waitCounter = 20000;
					// paused is checked again inside the lock before wait(). The wait ends only
					// when the weatherCheckThread object is notified; an interrupt during it ends
					// the loop through the catch below.
					synchronized (service.weatherCheckThread)
					{
						if (service.playbackState.paused)
						{
							service.weatherCheckThread.wait();
						}
					}
					try
					{
						Thread.sleep(100, 0);
					}
					catch (Exception e)
					{
						//NOP
					}
					// After resuming, the day time is recomputed if the clock minute changed
					// during the pause.
					calendar.setTimeInMillis(System.currentTimeMillis());
					if ((lastCDay != calendar.get(Calendar.DAY_OF_MONTH) || lastCHour != calendar.get(Calendar.HOUR_OF_DAY) || lastCMin != calendar.get(Calendar.MINUTE)) &&
							service.dayTimeTracker != null)
					{
						service.dayTimeTracker.updateDayTime(null);
						service.applyCondition(service.lastCondition);
						lastCDay = calendar.get(Calendar.DAY_OF_MONTH);
						lastCHour = calendar.get(Calendar.HOUR_OF_DAY);
						lastCMin = calendar.get(Calendar.MINUTE);
					}
				}
				// Skipped only while latitude is -1000 and autoLocation is on. The else branch
				// then waits for a location.
				if (service.dayTimeTracker == null || service.settings == null
						|| !(service.dayTimeTracker.locationInfo.latitude == -1000
						 && service.settings.autoLocation))
				{
					// Runs about every 10 s (10000 at 30 per pass), or at once on a refresh request or on
					// the first pass.
					if (service.conditionsLoader.refreshRequested || waitCounter >= 10000 || firstRun)
					{
						firstRun = false;
						waitCounter = 0;
						if (!service.updatesEnabled)
						{
							service.applyCondition(WeatherCondition.LIC_ERR);
						}
						else
						{
							calendar.setTimeInMillis(System.currentTimeMillis());
							if (tDay != calendar.get(Calendar.DAY_OF_MONTH))
							{
								tDay = calendar.get(Calendar.DAY_OF_MONTH);
								service.dayTimeTracker.updateDayTime(null);
								service.applyCondition(service.lastCondition);
							}
							// The lastC fields start at 0 and DAY_OF_MONTH is never 0, so this
							// recomputes on the first check and then once each time the clock
							// minute changes.
							if ((lastCDay != calendar.get(Calendar.DAY_OF_MONTH) || lastCHour != calendar.get(Calendar.HOUR_OF_DAY) || lastCMin != calendar.get(Calendar.MINUTE)) &&
							service.dayTimeTracker != null)
							{
								service.dayTimeTracker.updateDayTime(null);
								service.applyCondition(service.lastCondition);
								lastCDay = calendar.get(Calendar.DAY_OF_MONTH);
								lastCHour = calendar.get(Calendar.HOUR_OF_DAY);
								lastCMin = calendar.get(Calendar.MINUTE);
							}
							// The block runs when the hour or date changes, or when needsReload is
							// set.
							if ((lastDayOfMonth != calendar.get(Calendar.DAY_OF_MONTH) || lastHour != calendar.get(Calendar.HOUR_OF_DAY) || lastMonth != calendar.get(Calendar.MONTH) || service.needsReload) &&
							service.dayTimeTracker != null && Ixnedex3DWallpaperService.isNetworkAvailable(service))
							{
								// With locationUpdateMode 1 and autoLocation, a message to
								// refreshHandler queues a new location request on that handler's
								// thread; resolveLocation below runs in either case.
								if (service.settings.locationUpdateMode == 1)
								{
									if (service.settings.autoLocation)
									{
										service.dayTimeTracker.refreshHandler.sendEmptyMessage(1);
									}
								}
								service.dayTimeTracker.locationInfo.resolveLocation();
								service.dayTimeTracker.updateDayTime(null);
								if (service.dayTimeTracker.sunTimes != null)
								{
									service.dayTimeTracker.sunTimes.refresh();
								}
								// lastDayOfMonth is 0 only before the first pass here, so the first
								// such pass also forces a weather lookup through refreshRequested.
								if (lastDayOfMonth == 0 && service.conditionsLoader != null)
								{
									service.conditionsLoader.refreshRequested = true;
								}
								lastDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
								lastHour = calendar.get(Calendar.HOUR_OF_DAY);
								lastMonth = calendar.get(Calendar.MONTH);
								service.needsReload = false;
							}
							// Timed lookups need a nonzero interval and no pause, while a refresh
							// request bypasses both; defaultEnabled must be true in either case.
							if (service.conditionsLoader != null && ((service.settings.updateIntervalMinutes != 0
									&& !service.playbackState.paused)
									|| service.conditionsLoader.refreshRequested) && Ixnedex3DWallpaperService.defaultEnabled)
							{
								// Whole minutes since the last tick. For example, 899999 ms gives
								// 14, so a 15-minute interval is not yet due.
								elapsedMinutes = (SystemClock.elapsedRealtime() - service.lastTickTime) / 60000;
								if (elapsedMinutes >= service.settings.updateIntervalMinutes || service.conditionsLoader.refreshRequested)
								{
									if (Ixnedex3DWallpaperService.isNetworkAvailable(service))
									{
										service.conditionsLoader.refreshRequested = false;
										service.conditionsLoader.positionMode = false;
										service.lastTickTime = SystemClock.elapsedRealtime();
										result = 1;
										if (service.dayTimeTracker.locationInfo == null)
										{
											result = service.conditionsLoader.refreshAtCoordinates(service.settings.locationSource, -1000.0f, -1000.0f);
	
										}
										else
										{
											// The two calls differ only in the explicit float
											// casts; the first is used when a location exists,
											// autoLocation is on and cityIndex is 0.
											if (service.dayTimeTracker.locationInfo.hasLocation() && service.settings.autoLocation && service.conditionsLoader.cityIndex==0)
											{
												result = service.conditionsLoader.refreshAtCoordinates(service.settings.locationSource, service.dayTimeTracker.locationInfo.latitude, service.dayTimeTracker.locationInfo.longitude);
											}
											else
											{
												result = service.conditionsLoader.refreshAtCoordinates(service.settings.locationSource, (float) service.dayTimeTracker.locationInfo.latitude, (float) service.dayTimeTracker.locationInfo.longitude);
											}
										}
										if (service.settings.locationSource==1)
										{
											if (service.conditionsLoader.getForecast() != null && service.conditionsLoader.getForecast().getCurrentConditions() != null && result != 1)
											{
												retryCount = 0;
											}
											else
											{
												if (!service.settings.autoLocation)
												{
													if (service.conditionsLoader.getCityName() == null)
													{
														// Without autoLocation and with no city name,
														// retryCount 10 skips the quick retries.
														retryCount = 10;
													}
													else if (service.conditionsLoader.getCityName().equals(""))
													{
														retryCount = 10;
													}
												}
												// retry soon for the first failures, then wait a full interval
												if (retryCount < 3)
												{
													// Backdating lastTickTime by the interval minus 10 s
													// makes the next lookup due about 10 s later; with a
													// 15-minute interval, that subtracts 890000 ms.
													service.lastTickTime = SystemClock.elapsedRealtime() - (service.settings.updateIntervalMinutes * 60000 - 10000);
												}
												else
												{
													service.lastTickTime = SystemClock.elapsedRealtime();
												}
												retryCount++;
											}
										}
										// refreshWeather is called here only when no request is
										// still loading; a running request ends in
										// WeatherCallback, which calls it itself.
										if (!service.conditionsLoader.loading)
										{
											service.refreshWeather();
										}
									}
									else
									{
										// Without a network, locationSource 1 tries
										// updateCurrentConditions(-1). If that returns false, or
										// for any other source, lastTickTime is backdated so the
										// next attempt is due about 1 s later.
										service.conditionsLoader.refreshRequested = false;
										if (service.settings.locationSource==1)
										{
											if (service.conditionsLoader.updateCurrentConditions(-1))
											{
												service.lastTickTime = SystemClock.elapsedRealtime();
												service.refreshWeather();
											}
											else
											{
												service.lastTickTime = SystemClock.elapsedRealtime() - (service.settings.updateIntervalMinutes * 60000 - 1000);
											}
										}
										else
										{
											service.lastTickTime = SystemClock.elapsedRealtime() - (service.settings.updateIntervalMinutes * 60000 - 1000);
										}
										if (service.conditionsLoader.positionMode)
										{
											service.conditionsLoader.positionMode = false;
										}
									}
								}
							}
							if (service.forceReload)
							{
								// A pending forceReload increments the loading tracker's refresh
								// count once and is then cleared.
								service.loadingTracker.incrementRefreshCount();
								service.forceReload = false;
							}
						}
					}
					
				}
				else
				{
					// Waiting for a location fix
					if (waitCounter > 30000)
					{
						service.showNoPositionInfo();
						service.dayTimeTracker.refreshHandler.sendEmptyMessage(1);
						waitCounter = 0;
					}
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
		}
	}
	
}
