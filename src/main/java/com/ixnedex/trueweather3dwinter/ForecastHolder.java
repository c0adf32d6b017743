/*
 * Maps languageIndex to a language code and to the overlay and notification titles, one entry per
 * language in each array. The public title arrays are read by callers with no range check.
 * getMoonTitle, getHumidityTitle and getLocale check the index through known() first: the titles
 * fall back to English (entry 0) and the locale falls back to the device default. Every title
 * array must keep the same length and order as languageCodes, since one index selects from all of
 * them.
 */
package com.ixnedex.trueweather3dwinter;

import java.util.Locale;

/**
 * The language chosen for weather texts (languageIndex, -1 for the device's) and the overlay and
 * notification titles in that language. Entries follow WeatherUpdater's language codes.
 */
public final class ForecastHolder {
	private static final String[] languageCodes = { "en", "it", "ru", "es", "fr", "de", "nl", "nb", "cs", "ar", "th", "tr",
			"pl", "hu", "fi", "sk", "hi", "ja", "ro", "pt", "ko", "pt", "bg" };

	/**
	 * The default 0 selects English; -1 and any index outside languageCodes reach the fallbacks
	 * below.
	 */
	public int languageIndex = 0;

	public final String[] feelsLikeTitles = { "Feels like", "Percepita", "Ощущается", "Sensación", "Ressenti", "Gefühlt",
			"Voelt als", "Føles som", "Pocitově", "محسوسة", "รู้สึก", "Hissedilen", "Odczuwalna", "Hőérzet", "Tuntuu",
			"Pocitovo", "महसूस", "体感", "Resimțită", "Sensação", "체감", "Sensação", "Усеща се" };
	public final String[] maxTitles = { "Max: ", "Max: ", "Макс: ", "Máx: ", "Max: ", "Max: ", "Max: ", "Maks: ", "Max: ",
			"أعلى: ", "สูงสุด: ", "Maks: ", "Maks: ", "Max: ", "Maks: ", "Max: ", "अधिकतम: ", "最高: ", "Max: ", "Máx: ",
			"최고: ", "Máx: ", "Макс: " };
	public final String[] minTitles = { "Min: ", "Min: ", "Мин: ", "Mín: ", "Min: ", "Min: ", "Min: ", "Min: ", "Min: ",
			"أدنى: ", "ต่ำสุด: ", "Min: ", "Min: ", "Min: ", "Min: ", "Min: ", "न्यूनतम: ", "最低: ", "Min: ", "Mín: ",
			"최저: ", "Mín: ", "Мин: " };
	private final String[] moonTitles = { "Moon", "Luna", "Луна", "Luna", "Lune", "Mond", "Maan", "Måne", "Měsíc", "القمر",
			"ดวงจันทร์", "Ay", "Księżyc", "Hold", "Kuu", "Mesiac", "चंद्रमा", "月", "Luna", "Lua", "달", "Lua", "Луна" };
	private final String[] humidityTitles = { "Humidity: ", "Umidità: ", "Влажность: ", "Humedad: ", "Humidité: ",
			"Feuchte: ", "Vochtigheid: ", "Fuktighet: ", "Vlhkost: ", "الرطوبة: ", "ความชื้น: ", "Nem: ", "Wilgotność: ",
			"Páratartalom: ", "Kosteus: ", "Vlhkosť: ", "आर्द्रता: ", "湿度: ", "Umiditate: ", "Umidade: ", "습도: ",
			"Umidade: ", "Влажност: " };

	public String getMoonTitle() {
		return moonTitles[known() ? languageIndex : 0];
	}

	public String getHumidityTitle() {
		return humidityTitles[known() ? languageIndex : 0];
	}

	/**
	 * The chosen language's locale; -1 or an unknown index gives the device's.
	 */
	public Locale getLocale() {
		// Only a language is given, with no country, e.g. index 6 gives new Locale("nl"); the
		// result is rebuilt on every call.
		return known() ? new Locale(languageCodes[languageIndex]) : Locale.getDefault();
	}

	/**
	 * The array length bounds the index, so adding a language needs a matching entry in every
	 * title array.
	 */
	private boolean known() {
		return languageIndex >= 0 && languageIndex < languageCodes.length;
	}
}
