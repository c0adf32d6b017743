/*
 * Sends a city name or a latitude and longitude to a.a, together with the callback i and the
 * language code of the holder's locale. The language is read at each request, so a change to
 * holder.languageIndex applies to the next lookup.
 */
package com.ixnedex.trueweather3dwinter.location;

import android.content.Context;

import com.a.a.a.a.a.b.a;
import com.a.a.a.a.a.c.i;
import com.ixnedex.trueweather3dwinter.ForecastHolder;

/**
 * Hands a city or position request, in the holder's language, to the weather library; the library
 * answers the callback on its own thread.
 */
public final class CityLookupCallback {
	private final i callback;
	private final ForecastHolder holder;

	public CityLookupCallback(Context context, i callback, ForecastHolder holder) {
		this.callback = callback;
		this.holder = holder;
	}

	public void requestCity(String city) {
		// getLanguage() gives the bare code, e.g. "de" for index 5; at -1 it gives the device's
		// language.
		a.a(city, holder.getLocale().getLanguage(), callback);
	}

	public void requestPosition(float lat, float lon) {
		a.a(lat, lon, holder.getLocale().getLanguage(), callback);
	}
}
