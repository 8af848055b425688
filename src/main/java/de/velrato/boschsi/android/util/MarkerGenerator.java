/*
 * Turns stations and geocoded addresses into MarkerOptions for the map. Each marker is placed at
 * the model's coordinates and titled with its address text, so a marker's title identifies its
 * station or address.
 */
package de.velrato.boschsi.android.util;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.model.GoogleAddress;

/**
 * Builds the map markers of stations and of searched addresses.
 */
public final class MarkerGenerator {

	private MarkerGenerator() {
	}

	/**
	 * A station's marker is green while a spot is free and red otherwise; its title is the
	 * station's address.
	 */
	public static MarkerOptions generate(Context context, ChargingStation station) {
		float[] latlng = station.getLatlng();
		// Index 0 of getLatlng is used as the latitude and index 1 as the longitude.
		return new MarkerOptions().position(new LatLng(latlng[0], latlng[1])).title(station.getAddress())
				.icon(BitmapDescriptorFactory.fromResource(station.spotAvailable() ? R.drawable.ic_map_green_plug
						: R.drawable.ic_map_red_plug));
	}

	public static MarkerOptions generate(GoogleAddress address) {
		// Searched addresses share one pin icon, distinct from the station plug icons.
		return new MarkerOptions().position(new LatLng(address.getLatitude(), address.getLongitude()))
				.title(address.getAddressString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
	}
}
