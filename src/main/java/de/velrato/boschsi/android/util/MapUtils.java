/*
 * Computes map camera bounds that cover all station markers plus one given point.
 */
package de.velrato.boschsi.android.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import de.velrato.boschsi.android.model.ChargingStation;

import java.util.Map;

public final class MapUtils {

	private MapUtils() {
	}

	/**
	 * Bounds that hold every station marker and the given point.
	 */
	public static LatLngBounds createBounds(Map<Marker, ChargingStation> markers, double latitude, double longitude) {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (Marker marker : markers.keySet()) {
			builder.include(marker.getPosition());
		}
		// The given point also guarantees the builder at least one point, so build does not throw
		// when markers is empty.
		builder.include(new LatLng(latitude, longitude));
		return builder.build();
	}
}
