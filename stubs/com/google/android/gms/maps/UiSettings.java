/*
 * Stand-in for Google Play services' maps UiSettings, which no registry serves: no map is drawn,
 * so the control and gesture settings are accepted and change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Ignored in this stub, unlike Google Maps, which shows or hides its zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
