/*
 * Stand-in for Google Play services' GoogleMap, which no registry serves. No map is rendered: the
 * map keeps its markers and camera, and SupportMapFragment lists the visible markers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();

    private final UiSettings mUiSettings = new UiSettings();

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    private OnMarkerClickListener mMarkerClickListener;

    private Runnable mMarkersChangedListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        markersChanged();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        markersChanged();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.applyTo(mCameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The markers that are shown now, in the order they were added.
     */
    List<Marker> getVisibleMarkers() {
        List<Marker> visible = new ArrayList<Marker>();
        for (Marker marker : mMarkers) {
            if (marker.isVisible()) {
                visible.add(marker);
            }
        }
        return visible;
    }

    void setOnMarkersChangedListener(Runnable listener) {
        mMarkersChangedListener = listener;
    }

    void clickMarker(Marker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
        markersChanged();
    }

    public void markersChanged() {
        if (mMarkersChangedListener != null) {
            mMarkersChangedListener.run();
        }
    }
}
