/*
 * Robolectric tests for the address search history; each test opens a fresh adapter on the test
 * application and closes it afterwards. One test stores one more than MAX_ADDRESS_ENTRIES and
 * expects the newest twenty to remain, newest first. The other expects that storing a known
 * location again moves the existing entry to the top instead of adding a new one.
 */
package de.velrato.boschsi.android.adapter;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import de.velrato.boschsi.android.model.GoogleAddress;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchDbAdapterTest {

    private AddressSearchDbAdapter mStore;

    @Before
    public void open() {
        mStore = new AddressSearchDbAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        mStore.close();
    }

    /**
     * Longitude is fixed at 11.5, so latitude alone tells locations apart in these tests.
     */
    private static GoogleAddress address(String line, double latitude) {
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(11.5);
        return new GoogleAddress(address);
    }

    /**
     * Entry times come from the clock, so each entry waits for a newer millisecond.
     */
    private void store(GoogleAddress address) throws InterruptedException {
        Thread.sleep(2);
        mStore.createAddressEntry(address);
    }

    @Test
    public void keepsOnlyTheNewestTwentyAddresses() throws Exception {
        // Runs from 0 to 20 inclusive, giving 21 entries at latitudes 48.00 to 48.20; Street 0,
        // the oldest, is expected to drop out.
        for (int i = 0; i <= AddressSearchDbAdapter.MAX_ADDRESS_ENTRIES; i++) {
            store(address("Street " + i, 48 + i / 100.0));
        }

        List<GoogleAddress> stored = mStore.getAllAddresses();
        assertEquals(20, stored.size());
        assertEquals("Street 20", stored.get(0).getAddressString());
        assertEquals("Street 1", stored.get(19).getAddressString());
    }

    @Test
    public void aRepeatedLocationMovesToTheTopWithoutANewEntry() throws Exception {
        store(address("Odeonsplatz 1", 48.1));
        store(address("Marienplatz 1", 48.2));
        // Latitude 48.1 again with new text; the entry is expected to keep its first text,
        // "Odeonsplatz 1".
        store(address("Odeonsplatz, again", 48.1));

        List<GoogleAddress> stored = mStore.getAllAddresses();
        assertEquals(2, stored.size());
        assertEquals("Odeonsplatz 1", stored.get(0).getAddressString());
        assertEquals(1, mStore.filterAddresses("marien").size());
    }
}
