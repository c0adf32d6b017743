/*
 * Checks SunCalculator's sunrise, sunset, dawn and dusk against almanac clock times,
 * DayTimeTracker's 0-to-12 day-time scale, and MoonPhase's percent and waning flag at fixed
 * instants. Every date is built at local noon in the zone under test, and results are compared by
 * day of year and minute of day. The moon test sets Robolectric's clock before each MoonPhase is
 * built, so its expectations do not depend on when the test runs.
 */
package com.ixnedex.trueweather3dwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import com.ixnedex.trueweather3dwinter.astro.MoonPhase;
import com.ixnedex.trueweather3dwinter.sun.GeoPoint;
import com.ixnedex.trueweather3dwinter.sun.SunCalculator;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sun times against almanac values (NOAA), the day-time scale, and the moon phase on known dates. */
@RunWith(RobolectricTestRunner.class)
public class SunMoonTest {

	/**
	 * Clearing first drops the current time and milliseconds, so the result depends only on the
	 * arguments. m is 1-based here and turned into Calendar's 0-based month. Noon keeps the day of
	 * year the same however far the sun times fall from it.
	 */
	private static Calendar day(String zone, int y, int m, int d) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
		c.clear();
		c.set(y, m - 1, d, 12, 0);
		return c;
	}

	/**
	 * The day-of-year check catches a result a whole day off even when its clock time matches.
	 * substring(3) skips the colon, so "08:13" becomes 493 minutes, and results of 490 to 496
	 * pass.
	 */
	private static void near(String hhmm, Calendar day, Calendar t) {
		assertEquals(day.get(Calendar.DAY_OF_YEAR), t.get(Calendar.DAY_OF_YEAR));
		int want = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
		int got = t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
		assertTrue(hhmm + " vs " + got / 60 + ":" + got % 60, Math.abs(want - got) <= 3);
	}

	@Test
	public void sunTimesAgreeWithTheAlmanac() {
		// The columns are latitude, longitude, zone id, year, month, day, sunrise and sunset. The
		// literals box to Double and Integer, which is why the loop casts to those types. The
		// cases cover winter in UTC, summer under daylight saving, the western hemisphere and the
		// southern hemisphere.
		Object[][] cases = { // place, zone, date, sunrise, sunset (local clock)
				{ 59.91, 10.75, "UTC", 2026, 12, 15, "08:13", "14:11" },
				{ 59.91, 10.75, "Europe/Oslo", 2026, 6, 21, "03:54", "22:44" },
				{ 40.71, -74.01, "America/New_York", 2026, 12, 15, "07:13", "16:30" },
				{ -33.87, 151.21, "Australia/Sydney", 2026, 12, 15, "05:38", "20:02" } };
		for (Object[] c : cases) {
			Calendar d = day((String) c[2], (Integer) c[3], (Integer) c[4], (Integer) c[5]);
			// The zone passed here is the one the returned calendars are read in, so it must match
			// the zone of the expected times.
			SunCalculator sun = new SunCalculator(new GeoPoint((Double) c[0], (Double) c[1]), TimeZone.getTimeZone((String) c[2]));
			near((String) c[6], d, sun.getSunrise(d));
			near((String) c[7], d, sun.getSunset(d));
		}
		Calendar d = day("UTC", 2026, 12, 15);
		SunCalculator oslo = new SunCalculator(new GeoPoint(59.91, 10.75), TimeZone.getTimeZone("UTC"));
		// Dawn comes before sunrise and dusk after sunset: 07:16 against 08:13, and 15:08 against
		// 14:11.
		near("07:16", d, oslo.getDawn(d));
		near("15:08", d, oslo.getDusk(d));
		// Tromsø: polar night in December (civil twilight still comes), midnight sun in June
		SunCalculator tromso = new SunCalculator(new GeoPoint(69.65, 18.96), TimeZone.getTimeZone("UTC"));
		// When the sun never rises, sunrise and sunset are expected as null while dawn still has a
		// time.
		assertNull(tromso.getSunrise(d));
		assertNull(tromso.getSunset(d));
		near("08:25", d, tromso.getDawn(d));
		Calendar june = day("UTC", 2026, 6, 21);
		// In June both sunrise and dusk are expected as null, because the sun never sets.
		assertNull(tromso.getSunrise(june));
		assertNull(tromso.getDusk(june));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void dayTimeRunsFromSunriseToSunset() {
		DayTimeTracker t = new DayTimeTracker(RuntimeEnvironment.getApplication());
		t.locationInfo.latitude = 59.91;
		t.locationInfo.longitude = 10.75;
		// A null date is expected to fill sunTimes for the current day, and the later calls
		// measure against those times. Expected values: sunrise maps to 0, the midpoint to 6 and
		// sunset to 12.
		t.updateDayTime(null);
		Date rise = t.sunTimes.sunriseTime.getTime();
		Date set = t.sunTimes.sunsetTime.getTime();
		t.updateDayTime(rise);
		assertEquals(0, t.dayTime, 0.01);
		t.updateDayTime(new Date((rise.getTime() + set.getTime()) / 2));
		assertEquals(6, t.dayTime, 0.05);
		t.updateDayTime(set);
		assertEquals(12, t.dayTime, 0.01);
		// without sun times (no position, or no sunrise that day): 6:00 is 0 and 18:00 is 12
		t = new DayTimeTracker(RuntimeEnvironment.getApplication());
		assertEquals("??:??", t.sunTimes.getSunset());
		// The deprecated Date constructor counts years from 1900 and months from 0, so this is 15
		// December 2026 at 18:00.
		t.updateDayTime(new Date(126, 11, 15, 18, 0));
		assertEquals(12, t.dayTime, 0.01);
		t.updateDayTime(new Date(126, 11, 15, 3, 30));
		// With no sun times the scale counts hours from 6:00 and wraps past midnight: 3:30 gives
		// 3.5 - 6 + 24 = 21.5.
		assertEquals(21.5, t.dayTime, 0.01);
	}

	/** MoonPhase reads the clock: instrumented, it reads the one SystemClock sets. */
	@Test
	@Config(instrumentedPackages = "com.ixnedex.trueweather3dwinter.astro")
	public void moonPhaseOnKnownDates() {
		SystemClock.setCurrentTimeMillis(1797359400000L); // 2026-12-15 18:30 UTC, first quarter in two days
		MoonPhase m = new MoonPhase();
		// The delta of 1 allows one percentage point either side of 35.6.
		assertEquals(35.6, m.getPercent(), 1);
		assertFalse(m.isWaning());
		SystemClock.setCurrentTimeMillis(1798156800000L); // 2026-12-25 00:00, a day after full moon
		m = new MoonPhase();
		assertTrue(m.getPercent() > 97);
		assertTrue(m.isWaning());
		SystemClock.setCurrentTimeMillis(1798588800000L); // 2026-12-30 00:00
		// The percent falls back to about 58 five days after the full moon.
		assertEquals(58.4, new MoonPhase().getPercent(), 1);
	}
}
