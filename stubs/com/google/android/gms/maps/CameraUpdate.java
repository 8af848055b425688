/*
 * Stand-in for Google Play services' maps CameraUpdate, which no registry serves: a camera move to
 * a point at a zoom level, or to the centre of some bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng mTarget;

    private final LatLngBounds mBounds;

    private final float mZoom;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom) {
        mTarget = target;
        mBounds = bounds;
        mZoom = zoom;
    }

    /**
     * Bounds keep the current zoom, as no renderer measures what fits the screen.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (mBounds != null) {
            return new CameraPosition(mBounds.getCenter(), current.zoom);
        }
        return new CameraPosition(mTarget, mZoom);
    }
}
