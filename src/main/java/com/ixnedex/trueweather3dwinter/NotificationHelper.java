/*
 * Builds and posts the app's ongoing status-bar notifications from weather texts and a
 * whole-number temperature. showNotification takes a temperature icon from the colour setting,
 * remaps the forecast icon into the same colour set, then posts or cancels each notification by
 * its id. cancelNotifications clears both. Tapping either notification opens SettingsActivity.
 */
package com.ixnedex.trueweather3dwinter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Posts up to two status-bar notifications, a detailed forecast and a temperature icon, under
 * fixed ids. settings.weatherBar decides which of the two stay visible.
 */
public final class NotificationHelper
{
	/**
	 * Supplies resources, the package name, the notification service and the PendingIntent.
	 */
	final Context context;
	/**
	 * Read on each showNotification call, so changes to weatherBar or weatherBarColor take effect
	 * on the next call.
	 */
	WeatherSettings settings;

	/**
	 * The forecast notification uses this id and the temperature notification uses this id plus 1.
	 * cancelNotifications cancels the same pair, so both places must agree.
	 */
	private static int notificationId = 85488544;
	
	public NotificationHelper(Context context, WeatherSettings settings)
	{
		this.context = context;
		this.settings = settings;
	}
	
	/**
	 * Removes both notifications whichever of them is showing. Cancelling an id that is not posted
	 * has no effect.
	 */
	final void cancelNotifications()
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
		notificationManager.cancel(notificationId+1);
	}
	
	/**
	 * The temperature, a whole number, picks the status icon. -100 means unknown, and values
	 * below -50 or above 150 are clamped to the end icons. weatherBar 0 removes everything, 1
	 * shows only the temperature notification, and above 1 shows both.
	 */
	final void showNotification(String conditionAndWind, String locationText, String humidityText, int temperature, int iconForecast,String sunTimesText, String feelsLikeText, String moonText)
	{
		// Resource id of the temperature icon. Every colour branch below assigns it before it is
		// used.
		int rId;
		
		if(settings.weatherBar == 0)
		{
			cancelNotifications();
		}
		else
		{
			//create main icon
			if (settings.weatherBarColor == 0)
			{
				// Order matters: -100 is tested before the below -50 clamp, or it would get the
				// n50 icon. -50 itself is not clamped and resolves by name to n50, and 150
				// resolves to p150.
				if(temperature == -100)
					rId = R.drawable.unknown;
				else if(temperature <-50)
					rId = R.drawable.n50;
				else if (temperature>150)
					rId = R.drawable.p150;
				else
				{
					String drawableName;
					// The sign is written as p or n followed by the magnitude, so 23 becomes
					// drawable/p23 and -7 becomes drawable/n7.
					if (temperature >= 0)
						drawableName = "drawable/p" + temperature;
					else
						drawableName = "drawable/n" + (-(temperature));	
					// getIdentifier resolves the name at run time and returns 0 when no such
					// drawable exists, so each whole value from -50 to 150 needs a drawable of
					// that name.
					rId = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
				}
			}
			else if (settings.weatherBarColor == 1)
			{//pink
				// Same clamping and naming as the default set, with names prefixed xpink_.
				if(temperature == -100)
					rId = R.drawable.xpink_unknown;
				else if(temperature <-50)
					rId = R.drawable.xpink_n50;
				else if (temperature>150)
					rId = R.drawable.xpink_p150;
				else
				{
					String drawableName;
					if (temperature >= 0)
						drawableName = "drawable/xpink_p" + temperature;
					else
						drawableName = "drawable/xpink_n" + (-(temperature));	
					rId = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
				}
				
				//create icon for detailed forecast
        	
				if(iconForecast == R.drawable.chance_rain)
					iconForecast = R.drawable.xpink_chance_rain;
				// Each check compares against a base forecast icon and swaps in the pink one.
				// These are separate ifs, not else-if, so every one is evaluated. An id not in the
				// list stays as passed.
				if(iconForecast == R.drawable.chance_rain_night)
					iconForecast = R.drawable.xpink_chance_rain_night;
				if(iconForecast == R.drawable.chance_snow)
					iconForecast = R.drawable.xpink_chance_snow;
				if(iconForecast == R.drawable.chance_snow_night)
					iconForecast = R.drawable.xpink_chance_snow_night;
				if(iconForecast == R.drawable.clear_day)
					iconForecast = R.drawable.xpink_clear_day;
				if(iconForecast == R.drawable.clear_night)
					iconForecast = R.drawable.xpink_clear_night;
				if(iconForecast == R.drawable.cloudy)
					iconForecast = R.drawable.xpink_cloudy;
				if(iconForecast == R.drawable.fog)
					iconForecast = R.drawable.xpink_fog;
				if(iconForecast == R.drawable.light_rain)
					iconForecast = R.drawable.xpink_light_rain;
				if(iconForecast == R.drawable.light_snow)
					iconForecast = R.drawable.xpink_light_snow;
				if(iconForecast == R.drawable.mostly_cloudy)
					iconForecast = R.drawable.xpink_mostly_cloudy;
				if(iconForecast == R.drawable.mostly_cloudy_night)
					iconForecast = R.drawable.xpink_mostly_cloudy_night;
				if(iconForecast == R.drawable.partly_cloudy)
					iconForecast = R.drawable.xpink_partly_cloudy;
				if(iconForecast == R.drawable.partly_cloudy_night)
					iconForecast = R.drawable.xpink_partly_cloudy_night;
				if(iconForecast == R.drawable.rain)
					iconForecast = R.drawable.xpink_rain;
				if(iconForecast == R.drawable.rain_snow)
					iconForecast = R.drawable.xpink_rain_snow;
				if(iconForecast == R.drawable.snow)
					iconForecast = R.drawable.xpink_snow;
				if(iconForecast == R.drawable.t_strom)
					iconForecast = R.drawable.xpink_t_strom;
				if(iconForecast == R.drawable.unknown)
					iconForecast = R.drawable.xpink_unknown;
			}//end pink
			else if (settings.weatherBarColor == 2)
			{//blue
				// Blue set: same clamping and naming with the xblue_ prefix.
				if(temperature == -100)
					rId = R.drawable.xblue_unknown;
				else if(temperature <-50)
					rId = R.drawable.xblue_n50;
				else if (temperature>150)
					rId = R.drawable.xblue_p150;
				else
				{
					String drawableName;
					if (temperature >= 0)
						drawableName = "drawable/xblue_p" + temperature;
					else
						drawableName = "drawable/xblue_n" + (-(temperature));	
					rId = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
				}
				
				//create icon for detailed forecast
        	
				if(iconForecast == R.drawable.chance_rain)
					iconForecast = R.drawable.xblue_chance_rain;
				// Blue forecast-icon remap, same pattern as the pink one.
				if(iconForecast == R.drawable.chance_rain_night)
					iconForecast = R.drawable.xblue_chance_rain_night;
				if(iconForecast == R.drawable.chance_snow)
					iconForecast = R.drawable.xblue_chance_snow;
				if(iconForecast == R.drawable.chance_snow_night)
					iconForecast = R.drawable.xblue_chance_snow_night;
				if(iconForecast == R.drawable.clear_day)
					iconForecast = R.drawable.xblue_clear_day;
				if(iconForecast == R.drawable.clear_night)
					iconForecast = R.drawable.xblue_clear_night;
				if(iconForecast == R.drawable.cloudy)
					iconForecast = R.drawable.xblue_cloudy;
				if(iconForecast == R.drawable.fog)
					iconForecast = R.drawable.xblue_fog;
				if(iconForecast == R.drawable.light_rain)
					iconForecast = R.drawable.xblue_light_rain;
				if(iconForecast == R.drawable.light_snow)
					iconForecast = R.drawable.xblue_light_snow;
				if(iconForecast == R.drawable.mostly_cloudy)
					iconForecast = R.drawable.xblue_mostly_cloudy;
				if(iconForecast == R.drawable.mostly_cloudy_night)
					iconForecast = R.drawable.xblue_mostly_cloudy_night;
				if(iconForecast == R.drawable.partly_cloudy)
					iconForecast = R.drawable.xblue_partly_cloudy;
				if(iconForecast == R.drawable.partly_cloudy_night)
					iconForecast = R.drawable.xblue_partly_cloudy_night;
				if(iconForecast == R.drawable.rain)
					iconForecast = R.drawable.xblue_rain;
				if(iconForecast == R.drawable.rain_snow)
					iconForecast = R.drawable.xblue_rain_snow;
				if(iconForecast == R.drawable.snow)
					iconForecast = R.drawable.xblue_snow;
				if(iconForecast == R.drawable.t_strom)
					iconForecast = R.drawable.xblue_t_strom;
				if(iconForecast == R.drawable.unknown)
					iconForecast = R.drawable.xblue_unknown;
			}//end blue
			else if (settings.weatherBarColor == 3)
			{//green
				// Green set: same scheme with the xgreen_ prefix.
				if(temperature == -100)
					rId = R.drawable.xgreen_unknown;
				else if(temperature <-50)
					rId = R.drawable.xgreen_n50;
				else if (temperature>150)
					rId = R.drawable.xgreen_p150;
				else
				{
					String drawableName;
					if (temperature >= 0)
						drawableName = "drawable/xgreen_p" + temperature;
					else
						drawableName = "drawable/xgreen_n" + (-(temperature));	
					rId = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
				}
				
				//create icon for detailed forecast
        	
				if(iconForecast == R.drawable.chance_rain)
					iconForecast = R.drawable.xgreen_chance_rain;
				// Green forecast-icon remap, same pattern.
				if(iconForecast == R.drawable.chance_rain_night)
					iconForecast = R.drawable.xgreen_chance_rain_night;
				if(iconForecast == R.drawable.chance_snow)
					iconForecast = R.drawable.xgreen_chance_snow;
				if(iconForecast == R.drawable.chance_snow_night)
					iconForecast = R.drawable.xgreen_chance_snow_night;
				if(iconForecast == R.drawable.clear_day)
					iconForecast = R.drawable.xgreen_clear_day;
				if(iconForecast == R.drawable.clear_night)
					iconForecast = R.drawable.xgreen_clear_night;
				if(iconForecast == R.drawable.cloudy)
					iconForecast = R.drawable.xgreen_cloudy;
				if(iconForecast == R.drawable.fog)
					iconForecast = R.drawable.xgreen_fog;
				if(iconForecast == R.drawable.light_rain)
					iconForecast = R.drawable.xgreen_light_rain;
				if(iconForecast == R.drawable.light_snow)
					iconForecast = R.drawable.xgreen_light_snow;
				if(iconForecast == R.drawable.mostly_cloudy)
					iconForecast = R.drawable.xgreen_mostly_cloudy;
				if(iconForecast == R.drawable.mostly_cloudy_night)
					iconForecast = R.drawable.xgreen_mostly_cloudy_night;
				if(iconForecast == R.drawable.partly_cloudy)
					iconForecast = R.drawable.xgreen_partly_cloudy;
				if(iconForecast == R.drawable.partly_cloudy_night)
					iconForecast = R.drawable.xgreen_partly_cloudy_night;
				if(iconForecast == R.drawable.rain)
					iconForecast = R.drawable.xgreen_rain;
				if(iconForecast == R.drawable.rain_snow)
					iconForecast = R.drawable.xgreen_rain_snow;
				if(iconForecast == R.drawable.snow)
					iconForecast = R.drawable.xgreen_snow;
				if(iconForecast == R.drawable.t_strom)
					iconForecast = R.drawable.xgreen_t_strom;
				if(iconForecast == R.drawable.unknown)
					iconForecast = R.drawable.xgreen_unknown;
			}//end green
			else
			{
				// Any other weatherBarColor gets the default unknown icon, and iconForecast is used
				// exactly as passed.
				rId = R.drawable.unknown;
			}
			
			
			// Shows feelsLikeText as the title, moonText as the text and sunTimesText as the
			// sub-text, under the possibly remapped forecast icon. Ongoing notifications cannot be
			// swiped away by the user.
			Notification.Builder forecastBuilder = new Notification.Builder(context)
			.setSmallIcon(iconForecast)
			.setOngoing(true)
			.setContentTitle(feelsLikeText)
			.setContentText(moonText)
			.setSubText(sunTimesText) ;
			
			
			Intent intent = new Intent(context, SettingsActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
			// updates it in place. Both notifications share it.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			forecastBuilder.setContentIntent(pIntent);
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under an id already in use replaces that notification instead of adding
			// another.
			if(settings.weatherBar>1)
				notificationManager.notify(notificationId,forecastBuilder.build());
			else
			{
				// At weatherBar 1, this removes a forecast notification left from an earlier call
				// made with a higher setting.
				notificationManager.cancel(notificationId);
			}

			// Shows conditionAndWind, humidityText and locationText under the temperature icon
			// chosen above.
			Notification.Builder temperatureBuilder = new Notification.Builder(context)
			.setSmallIcon(rId)
			.setOngoing(true)
			.setContentTitle(conditionAndWind).setContentText(humidityText).setSubText(locationText) ;
			temperatureBuilder.setContentIntent(pIntent);
			// A negative weatherBar also reaches this branch. Then neither notification is posted,
			// and only the forecast one is cancelled.
			if(settings.weatherBar>0)
				notificationManager.notify(notificationId+1,temperatureBuilder.build());
		
		}
	}
}
