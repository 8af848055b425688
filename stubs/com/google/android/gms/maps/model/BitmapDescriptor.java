/*
 * Stand-in for Google Play services' maps BitmapDescriptor, which no registry serves: names the
 * drawable resource that shows a marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
