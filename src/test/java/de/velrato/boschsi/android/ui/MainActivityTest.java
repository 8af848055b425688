/*
 * Robolectric tests of the main map screen against the test backend. They check one marker per
 * station and its icon, refreshes from the menu and from the quarter-hour timer, blinking of
 * stations being charged, camera placement, address search through GeocoderShadow, logout, the
 * back dialog and logout after an hour without use. Helpers find the map fragment by its tag, map
 * an address to its marker through the base class's marker rows, search the view tree for the
 * Toolbar and take the search view from its menu. Tests change the backend state with callBackend
 * and then move the main looper's clock forward so that scheduled work runs.
 */
package de.velrato.boschsi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.adapter.AddressAdapter;
import de.velrato.boschsi.android.adapter.AddressSearchDbAdapter;
import de.velrato.boschsi.android.model.GoogleAddress;

public class MainActivityTest extends BackendTestCase {

    private static BoschMapFragment map(MainActivity activity) {
        return (BoschMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
    }

    /**
     * markerRow gives a negative index when no row matches the address. That becomes null here, so
     * tests can assert that a marker is absent.
     */
    private static Marker markerAt(MainActivity activity, String address) {
        int row = markerRow(activity, address);
        return row < 0 ? null : (Marker) markerRows(activity).getAdapter().getItem(row);
    }

    /**
     * Depth-first search in child order. It returns the first Toolbar found, or null if the tree
     * has none.
     */
    private static Toolbar actionBar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = actionBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Needs a Toolbar in the decor view; the search field is the action view of its action_search
     * item.
     */
    private static SearchView searchView(MainActivity activity) {
        return (SearchView) MenuItemCompat.getActionView(actionBar(activity.getWindow().getDecorView()).getMenu()
                .findItem(R.id.action_search));
    }

    /**
     * The backend serves three stations for alice. Marienplatz shows a green plug and
     * Leopoldstrasse a red one, and row 0 is the Marienplatz marker, whose tap opens that
     * station's details.
     */
    @Test
    public void mapShowsOneMarkerPerStationAndMarkerTapOpensTheStation() {
        MainActivity main = launchMain("alice", "secret");

        assertEquals(3, markerRows(main).getAdapter().getCount());
        assertEquals(R.drawable.ic_map_green_plug, markerAt(main, "Marienplatz 1, 80331 Muenchen").getIcon().getResourceId());
        assertEquals(R.drawable.ic_map_red_plug, markerAt(main, "Leopoldstrasse 10, 80802 Muenchen").getIcon().getResourceId());

        markerRows(main).performItemClick(null, 0, 0);
        idle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChargingStationDetailsFragment);
        assertEquals("Marienplatz 1, 80331 Muenchen", ((TextView) main.findViewById(R.id.address)).getText().toString());
    }

    /**
     * bob is logged in while alice starts charging on spot 1002-1, so bob's markers are out of
     * date until the menu refresh turns Bahnhofplatz red.
     */
    @Test
    public void menuRefreshReloadsTheStations() throws Exception {
        MainActivity main = launchMain("bob", "charge42");
        callBackend("remoteCharging?spotId=1002-1", "alice", "secret");

        shadowOf(main).clickMenuItem(R.id.action_refresh);

        waitFor(() -> markerAt(main, "Bahnhofplatz 2, 80335 Muenchen").getIcon().getResourceId() == R.drawable.ic_map_red_plug);
    }

    /**
     * After the 15-minute refresh, the marker of the station being charged blinks: the row count
     * alternates between 2, with Bahnhofplatz hidden, and 3.
     */
    @Test
    public void quarterHourlyRefreshMakesStationsBeingChargedBlink() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        callBackend("remoteCharging?spotId=1002-1", "alice", "secret");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        // Each poll moves the clock 100 ms so the blink can advance. The test waits for the hidden
        // phase and then the shown phase.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return markerRows(main).getAdapter().getCount() == 2;
        });
        assertNull(markerAt(main, "Bahnhofplatz 2, 80335 Muenchen"));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return markerRows(main).getAdapter().getCount() == 3;
        });
    }

    /**
     * A timed refresh against a stopped backend must show the connection error and remove the
     * refresh item's action view. The next 15-minute tick must still run and show the station now
     * being charged.
     */
    @Test
    public void aFailedRefreshStopsTheSpinnerAndTheQuarterHourlyRefreshGoesOn() throws Exception {
        MainActivity main = launchMain("bob", "charge42");
        MenuItem refresh = actionBar(main.getWindow().getDecorView()).getMenu().findItem(R.id.action_refresh);
        backend.stop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> main.getString(R.string.default_connection_error).equals(shownDialogMessage(main)));
        // A null action view means the progress view set during the refresh was removed.
        assertNull(MenuItemCompat.getActionView(refresh));

        restartBackend();
        callBackend("remoteCharging?spotId=1002-1", "alice", "secret");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        waitFor(() -> markerAt(main, "Bahnhofplatz 2, 80335 Muenchen").getIcon().getResourceId() == R.drawable.ic_map_red_plug);
    }

    /**
     * The last known GPS location is set before launch so the map can use it. The camera target is
     * the midpoint of 48.1374 / 11.56 and the device position: latitude (48.1374 + 48.2) / 2 =
     * 48.1687 and longitude (11.56 + 11.6) / 2 = 11.58, within 1e-4.
     */
    @Test
    public void cameraMovesToTheStationsAndTheLastKnownLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(11.6);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = launchMain("alice", "secret");

        CameraPosition camera = map(main).getMap().getCameraPosition();
        assertEquals((48.1374 + 48.2) / 2, camera.target.latitude, 1e-4);
        assertEquals((11.56 + 11.6) / 2, camera.target.longitude, 1e-4);
    }

    /**
     * The shadow answers the search with one fixed address, Odeonsplatz.
     */
    @Test
    @Config(shadows = GeocoderShadow.class)
    public void addressSearchListsGeocodedResultsAndStoresMarksAndShowsTheChosenOne() {
        Address found = new Address(Locale.GERMANY);
        found.setAddressLine(0, "Odeonsplatz 1");
        found.setAddressLine(1, "80539 Muenchen");
        found.setLatitude(48.1425);
        found.setLongitude(11.5772);
        // Clearing first drops entries left in the static list by earlier tests.
        GeocoderShadow.RESULTS.clear();
        GeocoderShadow.RESULTS.add(found);
        MainActivity main = launchMain("alice", "secret");
        SearchView search = searchView(main);
        SearchView.SearchAutoComplete input = (SearchView.SearchAutoComplete) search
                .findViewById(android.support.v7.appcompat.R.id.search_src_text);
        AddressAdapter results = (AddressAdapter) input.getAdapter();

        // Submits the query, then waits until the adapter shows geocoder results, not stored
        // suggestions, with exactly one address.
        search.setQuery("Odeonsplatz", true);
        waitFor(() -> !results.isSuggestions() && results.getAddressCount() == 1);
        // Calls the item listener directly for position 0 with null views, as a tap on the first
        // result.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();

        // The chosen result shows its address lines joined with ", ", gets a pin marker, moves the
        // camera to its latitude within 0.01 and is stored as the first saved address.
        assertEquals("Odeonsplatz 1, 80539 Muenchen", input.getText().toString());
        assertEquals(R.drawable.pin, markerAt(main, "Odeonsplatz 1, 80539 Muenchen").getIcon().getResourceId());
        assertEquals(48.1425, map(main).getMap().getCameraPosition().target.latitude, 0.01);
        AddressSearchDbAdapter store = new AddressSearchDbAdapter(main).open();
        assertEquals("Odeonsplatz 1, 80539 Muenchen", store.getAllAddresses().get(0).getAddressString());
        store.close();

        // The lower-case text "odeon" finds the stored address as a suggestion. "Marienplatz"
        // finds nothing because only Odeonsplatz was stored.
        results.getFilter().filter("odeon");
        waitFor(() -> results.isSuggestions() && results.getAddressCount() == 1);
        results.getFilter().filter("Marienplatz");
        waitFor(() -> results.getAddressCount() == 0);
    }

    /**
     * Saves credentials and one address first, so the asserts can show that logout deletes both
     * before it opens StartActivity and finishes.
     */
    @Test
    public void logoutDeletesLoginAndStoredAddressesAndReturnsToStart() {
        MainActivity main = launchMain("alice", "secret");
        main.getEmobilityApp().getPrefs().saveCredentials("alice", "secret");
        AddressSearchDbAdapter store = new AddressSearchDbAdapter(main).open();
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Odeonsplatz 1");
        address.setLatitude(48.1425);
        address.setLongitude(11.5772);
        store.createAddressEntry(new GoogleAddress(address));
        store.close();

        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, AbstractNavigationActivity.TAG_LOGOUT, AbstractNavigationActivity.TAG_LOGOUT);

        assertFalse(main.getEmobilityApp().getPrefs().loginSaved());
        AddressSearchDbAdapter reopened = new AddressSearchDbAdapter(main).open();
        assertTrue(reopened.getAllAddresses().isEmpty());
        reopened.close();
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheMapAsksToCloseTheAppAndClosesOnOk() {
        MainActivity main = launchMain("alice", "secret");

        main.onBackPressed();
        idle();

        assertEquals(main.getString(R.string.dialog_close_app_message), shownDialogMessage(main));
        assertFalse(main.isFinishing());
        clickDialogButton(main, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * 59 minutes pass without a logout. Two more minutes, 61 in all, lead to StartActivity, so the
     * limit lies between these two points.
     */
    @Test
    public void anHourWithoutUseLogsOut() {
        MainActivity main = launchMain("alice", "secret");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A second activity built from the same intent is paused and stopped to capture the real
     * "time_on_pause" value. Restoring with that time moved 30 minutes (1,800,000 ms) back keeps
     * the user logged in until 31 more minutes pass. Moving it 61 minutes (3,660,000 ms) back logs
     * out as soon as the activity is set up.
     */
    @Test
    public void aPauseOnlyLogsOutOnceTheHourHasPassed() {
        MainActivity main = launchMain("alice", "secret");
        Intent intent = main.getIntent();
        Bundle state = new Bundle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.pause().saveInstanceState(state).stop();
        long pausedAt = state.getLong("time_on_pause");
        assertTrue(pausedAt > 0);

        state.putLong("time_on_pause", pausedAt - 30 * 60 * 1000);
        MainActivity shortPause = Robolectric.buildActivity(MainActivity.class, intent).setup(state).get();
        assertNull(shadowOf(shortPause).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(StartActivity.class.getName(), shadowOf(shortPause).getNextStartedActivity().getComponent().getClassName());

        state.putLong("time_on_pause", pausedAt - 61 * 60 * 1000);
        MainActivity longPause = Robolectric.buildActivity(MainActivity.class, intent).setup(state).get();
        assertEquals(StartActivity.class.getName(), shadowOf(longPause).getNextStartedActivity().getComponent().getClassName());
    }
}
