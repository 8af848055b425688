/*
 * UI tests for the station details, the three-page reservation pager and the spot picker, run
 * against the backend's default data as a test user. The helpers open a station by clicking its
 * marker row and start the reserve or start-charging flow from the details. They move through the
 * pager pages with the next button and wait wherever a page loads from the backend. Several tests
 * also query the backend directly to check what the app sent. Two tests hold the backend's monitor
 * to keep it from answering until the screen has been recreated or the dialogs cancelled.
 */
package de.velrato.boschsi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import de.velrato.boschsi.android.R;

public class ChargingStationTest extends BackendTestCase {

    private static void openStation(MainActivity main, String address) {
        int row = markerRow(main, address);
        // The row index serves as both position and id; no row view is passed.
        markerRows(main).performItemClick(null, row, row);
        idle();
    }

    private static DialogFragment openSpotPicker(MainActivity main, String address) {
        openStation(main, address);
        main.findViewById(R.id.start_charging).performClick();
        idle();
        // The picker is fetched by its tag "spotPickerDialog"; the result is null if it was not
        // shown.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("spotPickerDialog");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static ChargingStationDetailsPagerFragment openReservation(MainActivity main, String address) {
        openStation(main, address);
        main.findViewById(R.id.btn_reserve).performClick();
        idle();
        // The reservation pager is expected to replace the details in the main container.
        return (ChargingStationDetailsPagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Fragment page(ChargingStationDetailsPagerFragment pager, Class<?> type) {
        // The pages are child fragments of the pager; the first one of the wanted type is
        // returned, or null if none has been created yet.
        for (Fragment fragment : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static void next(ChargingStationDetailsPagerFragment pager) {
        // next is looked up in the pager's own view, so one button serves every page.
        pager.getView().findViewById(R.id.next).performClick();
        idle();
    }

    /**
     * Goes on from the end date and waits for the auth media, which it returns.
     */
    private static ListView toAuthPage(ChargingStationDetailsPagerFragment pager) {
        next(pager);
        ListView media = (ListView) pager.getView().findViewById(R.id.auth_mediums);
        // The list only becomes visible once the auth media have loaded.
        waitFor(() -> media.getVisibility() == View.VISIBLE);
        return media;
    }

    /**
     * Walks from the end date to the summary page with the first auth medium.
     */
    private static void toSummary(ChargingStationDetailsPagerFragment pager) {
        toAuthPage(pager);
        next(pager);
    }

    @Test
    public void detailsShowSpotsAccessTypeAddressAndRouteOpensMaps() {
        MainActivity main = launchMain("alice", "secret");
        openStation(main, "Marienplatz 1, 80331 Muenchen");

        // In the default data Marienplatz has one free spot and public access.
        assertEquals("1 spot available", text(main, R.id.spot_counter));
        assertEquals("Public", text(main, R.id.access_type));
        assertEquals("AC 22 kW", text(main, R.id.type));
        assertEquals("Marienplatz 1, 80331 Muenchen", text(main, R.id.address));
        assertTrue(main.findViewById(R.id.btn_reserve).isEnabled());

        main.findViewById(R.id.btn_route).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The URL is also the failure message, so a mismatch shows the actual value.
        assertTrue(route.getDataString(), route.getDataString().startsWith("http://maps.google.com/maps?daddr=48.1374"));
    }

    @Test
    public void onTheDetailsOnlyHomeGoesBack() {
        MainActivity main = launchMain("alice", "secret");
        openStation(main, "Marienplatz 1, 80331 Muenchen");

        // Refresh must leave the details in the container.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChargingStationDetailsFragment);

        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BoschMapFragment);
    }

    @Test
    public void stationWithoutFreeSpotHasReserveAndStartChargingOff() {
        MainActivity main = launchMain("alice", "secret");
        openStation(main, "Leopoldstrasse 10, 80802 Muenchen");

        // Leopoldstrasse has no free spot, so both actions are off.
        assertEquals("0 spots available", text(main, R.id.spot_counter));
        assertFalse(main.findViewById(R.id.btn_reserve).isEnabled());
        assertFalse(main.findViewById(R.id.start_charging).isEnabled());
    }

    @Test
    public void reservationIsSentWithAuthMediumAndTitleAndTheSpotIsThenTaken() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        ChargingStationDetailsPagerFragment pager = openReservation(main, "Bahnhofplatz 2, 80335 Muenchen");

        ListView media = toAuthPage(pager);
        // The test user has two media; position 1, the second one, is chosen, and the summary then
        // shows its type and code.
        assertEquals(2, media.getAdapter().getCount());
        media.performItemClick(null, 1, 1);
        next(pager);
        View summary = page(pager, ChargingStationDetailsSummaryFragment.class).getView();
        assertEquals("APP", ((TextView) summary.findViewById(R.id.type)).getText().toString());
        // A-1001 is that medium's code in the default data.
        assertEquals("A-1001", ((TextView) summary.findViewById(R.id.code)).getText().toString());
        ((EditText) summary.findViewById(R.id.title)).setText("Work");
        next(pager);

        String success = main.getString(R.string.reservation_success_msg);
        // The success text is waited for because the reservation answer comes back later.
        waitFor(() -> success.equals(shownDialogMessage(main)));
        clickDialogButton(main, DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog returns to the map.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BoschMapFragment);
        // A plain substring match, so it depends on the field order of the backend's JSON.
        assertTrue(callBackend("chargingSites", "alice", "secret").contains("\"spotId\":\"1002-1\",\"status\":{\"id\":\"RESERVED\""));

        // With spot 1002-1 now reserved, the same walk ends in the no-spot message rather than a
        // second reservation.
        ChargingStationDetailsPagerFragment again = openReservation(main, "Bahnhofplatz 2, 80335 Muenchen");
        toSummary(again);
        next(again);
        String noSpot = main.getString(R.string.cs_no_spot_available_for_reservation);
        waitFor(() -> noSpot.equals(shownDialogMessage(main)));
    }

    @Test
    public void theAuthMediaStillLoadWhenTheScreenIsRecreatedWhileTheyLoad() {
        MainActivity main = launchMain("alice", "secret");
        // The backend answers no request until the screen has been recreated.
        synchronized (backend) {
            next(openReservation(main, "Bahnhofplatz 2, 80335 Muenchen"));
            // recreate destroys and rebuilds the activity, so main and its views are fetched again
            // below.
            main = mainController.recreate().get();
        }

        // Looked up on the new activity, because the old view tree is gone.
        ListView media = (ListView) main.findViewById(R.id.auth_mediums);
        waitFor(() -> media.getVisibility() == View.VISIBLE);
        // Shows that the load started before recreation still reaches the new screen.
        assertEquals(2, media.getAdapter().getCount());
    }

    @Test
    public void anEndOutsideTheNextDayIsRefusedOnTheFirstPage() {
        MainActivity main = launchMain("alice", "secret");
        ChargingStationDetailsPagerFragment pager = openReservation(main, "Bahnhofplatz 2, 80335 Muenchen");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 12);
        // Moving the default end (12 hours on) to the other day puts it in the past or past 24 hours.
        int otherDay = end.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? 1 : 0;

        pager.getView().findViewById(R.id.date_button).performClick();
        idle();
        // At 15:00 the default end falls tomorrow at 03:00, so item 0 moves it to today at 03:00,
        // already past. At 08:00 it falls today at 20:00, so item 1 moves it to tomorrow at 20:00,
        // 36 hours ahead.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, otherDay, otherDay);
        next(pager);

        assertEquals(main.getString(R.string.charging_station_details_error_date), ShadowToast.getTextOfLatestToast());
        // The refused input keeps the pager on page 0.
        assertEquals(0, ((ViewPager) pager.getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aTitleOverHundredCharactersIsNotSent() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        ChargingStationDetailsPagerFragment pager = openReservation(main, "Bahnhofplatz 2, 80335 Muenchen");
        toSummary(pager);
        View summary = page(pager, ChargingStationDetailsSummaryFragment.class).getView();
        ((EditText) summary.findViewById(R.id.title)).setText(new String(new char[101]).replace('\0', 'x'));

        // The title set above is 101 'x' characters, one over the hundred allowed, so next must
        // refuse it.
        next(pager);

        assertEquals(main.getString(R.string.dialog_too_long_title_msg), shownDialogMessage(main));
        // The spot is still AVAILABLE, so nothing was reserved.
        assertTrue(callBackend("chargingSites", "alice", "secret").contains("\"spotId\":\"1002-1\",\"status\":{\"id\":\"AVAILABLE\""));
    }

    @Test
    public void startChargingOnAFreeSpotStartsASessionWhileABusySpotDoesNothing() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        DialogFragment picker = openSpotPicker(main, "Marienplatz 1, 80331 Muenchen");
        GridView spots = (GridView) picker.getView().findViewById(R.id.spots);

        // Position 1 is a busy spot at Marienplatz; clicking it opens no dialog.
        spots.performItemClick(spots.getAdapter().getView(1, null, spots), 1, 0);
        idle();
        assertNull(shownDialog(main));

        // Position 0 is the free spot; this click starts a session.
        spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
        String success = main.getString(R.string.dialog_success_msg);
        // The success dialog only follows the backend's answer.
        waitFor(() -> success.equals(shownDialogMessage(main)));
        String logbook = callBackend("chargingLogBook", "alice", "secret");
        assertTrue(logbook.contains("\"chargingStatus\":true"));
        // endsWith checks that the last logbook entry is this session at Marienplatz.
        assertTrue(logbook.endsWith("\"location\":\"Marienplatz 1, 80331 Muenchen\"}]}"));
    }

    @Test
    public void aChargingStartAnsweredAfterThePickerClosedLeavesTheScreenAsItIs() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        DialogFragment picker = openSpotPicker(main, "Marienplatz 1, 80331 Muenchen");
        GridView spots = (GridView) picker.getView().findViewById(R.id.spots);

        // The backend answers only once back has cancelled the progress dialog and then the picker.
        synchronized (backend) {
            // The click starts the request and idle lets its dialog appear; back is then simulated
            // by cancelling that dialog and then the picker.
            spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
            idle();
            shownDialog(main).cancel();
            picker.getDialog().cancel();
            idle();
        }

        // The answer is in once the start is logged; the picker's next step runs on the same idle.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("event: Charging started")));
        // No dialog, and the details are still shown: the late answer changes nothing on screen,
        // yet the backend did start the session.
        assertNull(shownDialog(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChargingStationDetailsFragment);
        assertTrue(callBackend("chargingLogBook", "alice", "secret").contains("\"chargingStatus\":true"));
    }
}
