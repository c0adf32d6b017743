/*
 * Robolectric tests of how a position is resolved. Device locations are chosen by newest time.
 * Typed names go through the Geocoder, with a web lookup as fallback. Found positions are named
 * and mapped to a units preference, and the same flows also run end to end through Run.run, whose
 * output text is searched. Each resolver case starts from cleared preferences, and StandInServer
 * is started from DATA once per test and stopped afterwards.
 */
package com.ixnedex.trueweather3dwinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import com.ixnedex.trueweather3dwinter.host.Run;
import com.ixnedex.trueweather3dwinter.host.StandInServer;
import java.io.File;
import java.io.IOException;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class LocationResolverTest {
	static final String DATA = "src/test/resources/places.csv";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file holds loc_lat, loc_lon, loc_name and units, and resolver() clears
	 * it before each case.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("livewallpapertemplatesettings", Context.MODE_PRIVATE);
	private final LocationManager lm = app.getSystemService(LocationManager.class);
	private boolean serving;

	/** A device whose Geocoder has no backend. */
	@Implements(Geocoder.class)
	public static class ShadowNoGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) throws IOException {
			throw new IOException("Service not Available");
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
			throw new IOException("Service not Available");
		}
	}

	@After
	public void stop() {
		if (serving) StandInServer.stop();
	}

	private LocationResolver resolver(boolean tracking, String name) throws IOException {
		// serving limits the server to one start per test, however many resolvers the test builds;
		// stop() shuts it down.
		if (!serving) StandInServer.start(new File(DATA));
		serving = true;
		prefs.edit().clear().commit();
		LocationResolver r = new LocationResolver(app);
		r.trackingEnabled = tracking;
		r.locationName = name;
		return r;
	}

	private Location fix(String provider, double lat, double lon, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// time is an offset from now, so a larger offset makes a newer location; every location
		// gets the current elapsed-realtime stamp.
		l.setTime(System.currentTimeMillis() + time);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		l.setAccuracy(10);
		return l;
	}

	@Test
	public void deviceFixIsFetchedAndTheNewestKnownOneIsUsed() {
		DayTimeTracker tracker = new DayTimeTracker(app);
		// Message 1 is posted to the tracker's handler and runs when the main looper idles; no
		// location has arrived yet, so the latitude stays -1000.
		tracker.refreshHandler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1000, tracker.locationInfo.latitude, 0);
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.74, -104.99, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.74, tracker.locationInfo.latitude, 1e-9);
		assertEquals(-104.99f, prefs.getFloat("loc_lon", 0), 0);

		// Offsets 3000, 1000 and 2000 make the GPS location newest, so latitude 1 is expected;
		// moving the passive one to 4000 then makes it newest, giving 3.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 1, 3000));
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2, 2, 1000));
		shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 3, 3, 2000));
		tracker.locationInfo.queryLastKnownLocation();
		assertEquals(1, tracker.locationInfo.latitude, 0);
		shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 3, 3, 4000));
		tracker.locationInfo.queryLastKnownLocation();
		assertEquals(3, tracker.locationInfo.latitude, 0);
		// no fix within two minutes: the newer of the GPS and network fixes
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		LocationFetcher fetcher = new LocationFetcher();
		fetcher.requestLocation(app, tracker.locationInfo.locationListener);
		// The real timer is cancelled so that the timeout task runs here, synchronously and only
		// once.
		fetcher.timeoutTimer.cancel();
		new LocationTimeoutTask(fetcher).run();
		// Latitude 1 is the GPS location at +3000, newer than the network one at +1000; the
		// passive one at +4000 is not chosen.
		assertEquals(1, tracker.locationInfo.latitude, 0);
	}

	@Test
	public void typedCityIsGeocodedForWallpaperAndWidget() throws Exception {
		Ixnedex3DWallpaperService.licenseCheckEnabled = false;
		// With provider=1 and auto_loc=false the typed city is resolved; the output must carry the
		// stored position, the upper-cased name and the weather line.
		String out = Run.run("wallpaper", "--data", DATA, "--pref", "provider=1", "--pref", "auto_loc=false", "--pref", "city=Bergen", "wait", "1");
		assertTrue(out, out.contains("loc_lat=60.39, loc_lon=5.32, loc_name=BERGEN"));
		assertTrue(out, out.contains("| Snow, 36 km/h | Humidity: 88% |"));
		prefs.edit().clear().commit();
		// Preferences are cleared first, so the widget run sees only the preferences passed here.
		out = Run.run("widget", "--data", DATA, "--pref", "auto_loc=false", "--pref", "city=Atlantis", "wait", "1");
		assertTrue(out, out.contains("widget_text: textview \"No position\""));
	}

	@Test
	public void typedNameFallsBackToTheWebAndUnknownGivesNoLocation() throws Exception {
		LocationResolver r = resolver(false, "60.4,5.3"); // a name the Geocoder doesn't hold, the web does
		// False is expected even though the web lookup finds the place, and the typed text itself
		// is stored as loc_name.
		assertFalse(r.resolveLocation());
		assertEquals(60.39, r.latitude, 1e-9);
		assertEquals("60.4,5.3", prefs.getString("loc_name", null));
		r = resolver(false, "Atlantis");
		assertFalse(r.resolveLocation());
		assertEquals(-1000, r.latitude, 0);
		assertEquals(-1000f, prefs.getFloat("loc_lat", 0), 0);
		r = resolver(false, "");
		assertTrue(r.resolveLocation());
		assertEquals(-1000, r.longitude, 0);
		r = resolver(false, "Bergen");
		// With suppressWidgetUpdates the position is still resolved, yet nothing at all is written
		// to the cleared preferences.
		r.suppressWidgetUpdates = true;
		assertTrue(r.resolveLocation());
		assertEquals(5.32, r.longitude, 1e-9);
		assertTrue(prefs.getAll().isEmpty());
	}

	@Test
	public void ownPositionIsNamedAndPicksUnits() throws Exception {
		Ixnedex3DWallpaperService.licenseCheckEnabled = false;
		String out = Run.run("wallpaper", "--data", DATA, "--at", "39.74,-104.99", "--pref", "provider=1", "wait", "1");
		assertTrue(out, out.contains("loc_lat=39.74, loc_lon=-104.99, loc_name=Denver, loc_time="));
		assertTrue(out, out.contains("units=1"));
		// Each row gives latitude, longitude, expected name and expected units. A null units value
		// means the key stays unset, and a spot with no name gets the coordinate form with two
		// decimals.
		String[][] cases = { { "55.76", "37.62", "Moscow", "3" }, { "51.51", "-0.13", "London", "2" }, { "0", "0", "Lat: 0.00 Lon: 0.00", null } };
		for (String[] c : cases) {
			LocationResolver r = resolver(true, "");
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
					fix(LocationManager.GPS_PROVIDER, Double.parseDouble(c[0]), Double.parseDouble(c[1]), 1000));
			r.resolveLocation();
			assertEquals(c[2], r.locationName);
			assertEquals(c[2], prefs.getString("loc_name", null));
			assertEquals(c[3], prefs.getString("units", null));
		}
	}

	@Test
	@Config(shadows = ShadowNoGeocoder.class)
	public void withoutGeocoderTheWebServiceAnswers() throws Exception {
		// Both Geocoder lookups throw IOException, so the position and name come from the web
		// lookup, which stores the name upper-cased: "BERGEN" for "Bergen".
		LocationResolver r = resolver(false, "Bergen");
		r.resolveLocation();
		assertEquals(60.39, r.latitude, 1e-9);
		assertEquals("BERGEN", prefs.getString("loc_name", null));
		r = resolver(true, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 39.7, -105, 1000));
		r.resolveLocation();
		assertEquals("Denver", r.locationName);
		// A newer location at 0,0 keeps "Denver" while locationName is set; only once the name is
		// cleared is the coordinate form produced.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 0, 0, 2000));
		r.resolveLocation();
		assertEquals("Denver", r.locationName);
		r.locationName = null;
		r.resolveLocation();
		assertEquals("Lat: 0.00 Lon: 0.00", r.locationName);
	}
}
