/*
 * Converts geocoder results into the app's GoogleAddress model, one wrapper per Address and in the
 * same order. The class is static only, with a private constructor.
 */
package de.velrato.boschsi.android.util;

import android.location.Address;

import de.velrato.boschsi.android.model.GoogleAddress;

import java.util.ArrayList;
import java.util.List;

public final class AddressUtil {

	private AddressUtil() {
	}

	/**
	 * Wraps each geocoder address; null gives null.
	 */
	public static List<GoogleAddress> createAddresses(List<Address> addresses) {
		if (addresses == null) {
			return null;
		}
		// An empty input gives an empty list, not null.
		List<GoogleAddress> result = new ArrayList<GoogleAddress>();
		for (Address address : addresses) {
			result.add(new GoogleAddress(address));
		}
		return result;
	}
}
