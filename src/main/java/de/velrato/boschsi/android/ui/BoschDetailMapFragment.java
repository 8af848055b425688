package de.velrato.boschsi.android.ui;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.util.MarkerGenerator;

/**
 * Normal {@link com.google.android.gms.maps.SupportMapFragment} that shows a single charging station on a static detail map.
 */
public class BoschDetailMapFragment extends SupportMapFragment {

	/**
	 * Creates a new instance of this fragment.
	 * 
	 * @param station
	 *            The charging station which will be displayed on the map
	 * @return A map fragment.
	 */
	public static final BoschDetailMapFragment newInstance(ChargingStation station) {
		BoschDetailMapFragment mapFragment = new BoschDetailMapFragment();

		Bundle args = new Bundle();
		args.putParcelable("station", station);
		mapFragment.setArguments(args);
		// A retained instance survives configuration changes while its view is rebuilt, so
		// onActivityCreated and initMap run again.
		mapFragment.setRetainInstance(true);

		return mapFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMap();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the map when the view goes lets the next initMap add the marker without a
		// duplicate.
		if (getMap() != null) {
			getMap().clear();
		}
	}

	private void initMap() {
		// read charging station from bundle
		ChargingStation station = getArguments().getParcelable("station");

		GoogleMap map = getMap();
		// Without map services there is no map to show the station on.
		if (map == null) {
			return;
		}

		UiSettings settings = map.getUiSettings();
		settings.setZoomControlsEnabled(false);
		// The detail map is static: the user cannot zoom, pan or rotate it.
		settings.setAllGesturesEnabled(false);

		// getLatlng() holds latitude at index 0 and longitude at index 1. Zoom level 16 shows
		// street-level detail around the station.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(station.getLatlng()[0], station.getLatlng()[1]), 16));

		map.addMarker(MarkerGenerator.generate(getActivity(), station));
	}
}
