/*
 * Robolectric shadow for Geocoder name lookups, used by tests that list it in @Config; RESULTS is
 * static and shared, so a test clears it before filling it.
 */
package de.velrato.boschsi.android.ui;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoder for tests: answers every name with the addresses a test put in RESULTS.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    static final List<Address> RESULTS = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // Keeps at most maxResults entries, in order, copied into a new list so callers cannot
        // change RESULTS.
        return new ArrayList<Address>(RESULTS.subList(0, Math.min(maxResults, RESULTS.size())));
    }
}
