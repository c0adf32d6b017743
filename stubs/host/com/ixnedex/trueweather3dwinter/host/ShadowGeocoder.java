// Stand-in for the device's Geocoder backend: names and positions answered from the data file's
// places (DataRow); an unknown name or a position far from every place gives an empty list.
package com.ixnedex.trueweather3dwinter.host;

import android.location.Address;
import android.location.Geocoder;
import com.a.a.a.a.a.b.DataRow;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {
	/**
	 * Always true here, whereas the platform answers true only when a geocoding backend is
	 * installed on the device.
	 */
	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) throws IOException {
		return addresses(DataRow.named(DataRow.read(), name));
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
		return addresses(DataRow.near(DataRow.read(), lat, lon));
	}

	/**
	 * Gives at most one address and ignores max.
	 */
	private static List<Address> addresses(List<DataRow> place) {
		List<Address> list = new ArrayList<>();
		if (!place.isEmpty()) {
			DataRow r = place.get(0);
			Address a = new Address(Locale.getDefault());
			a.setLatitude(r.lat);
			a.setLongitude(r.lon);
			a.setLocality(r.place);
			a.setCountryCode(r.country);
			list.add(a);
		}
		return list;
	}
}
