/*
 * Robolectric tests that open the logbook, infos and options screens of MainActivity from its
 * drawer and check what they show and start. Each test first logs in through launchMain and only
 * then changes the backend: it stops and restarts it, or points the OkHttp connection manager at a
 * local server. Small helpers open a drawer entry and let the main looper run, read a TextView's
 * text, wait for the logbook list to hold an exact row count, and fake a pull-down drag. Timed
 * reloads are driven by moving the main looper's clock forward instead of waiting in real time.
 */
package de.velrato.boschsi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.net.ConnectionManagerFactory;
import de.velrato.boschsi.android.net.OkHttpConnectionManager;

public class LogbookInfosOptionsTest extends BackendTestCase {

    /**
     * Passes the tag as both the position and the id, with a null row view, then runs idle so the
     * opened screen's views exist before the caller looks them up.
     */
    private static void openFromDrawer(MainActivity main, int tag) {
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, tag, tag);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list is visible, has an adapter and holds exactly `entries` rows. The exact
     * count keeps an older or half-loaded list from passing, which matters where a reload must
     * grow the list from 2 to 3 to 4.
     */
    private static ListView loadedLogbook(MainActivity main, int entries) {
        ListView list = (ListView) main.findViewById(R.id.lv);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == entries);
        return list;
    }

    /**
     * Sends three touch events at x = 100: down at y = 10, a move to y = 400 after 100 ms and an
     * up at 200 ms. That is a 390-pixel downward drag from near the top, the gesture the refresh
     * tests use to reload the list.
     */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * The expected totals and rows come from the logbook the test backend serves for alice: two
     * sessions, the first lasting 1 h 30 min and using 16.5 kWh.
     */
    @Test
    public void logbookListsTheSessionsWithTotalsAndAnEntryShowsItsDetails() {
        MainActivity main = launchMain("alice", "secret");
        openFromDrawer(main, AbstractNavigationActivity.TAG_LOGBOOK);

        ListView list = loadedLogbook(main, 2);
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.times_charged));
        assertEquals("24.7", text(main.getWindow().getDecorView(), R.id.energy_consumption));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.charging_time));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1 h 30 min", text(first, R.id.duration));
        assertEquals("16.5 kWh", text(first, R.id.consumption));
        assertEquals("0 h 45 min", text(list.getAdapter().getView(1, null, list), R.id.duration));

        // Row 0 opens the details screen for the same session. There the duration is shown as
        // 01:30:00 instead of "1 h 30 min", and the charging indicator of this entry is GONE.
        list.performItemClick(null, 0, 0);
        idle();
        Fragment details = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(details instanceof LogbookDetailsFragment);
        assertEquals("01:30:00", text(details.getView(), R.id.duration));
        assertEquals("Marienplatz 1, 80331 Muenchen", text(details.getView(), R.id.address));
        assertEquals(View.GONE, details.getView().findViewById(R.id.charging).getVisibility());
    }

    /**
     * The served logbook holds two entries, and the first has the date "yesterday", which does not
     * parse. The list shows only one row, so row 0 must open the Bahnhofplatz entry and not the
     * entry at the same index in the raw data.
     */
    @Test
    public void aRowOpensItsOwnEntryWhenAnEarlierEntrysDateDoesNotParse() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        // Template with placeholders for the date, the duration and the location. Both entries are
        // sent with chargingStatus false.
        String entry = "{\"chargingDateWithTimezone\":\"%s\",\"chargingDuration\":\"%s\",\"chargingStatus\":false,"
                + "\"energyConsumed\":\"1.0\",\"location\":\"%s\"}";
        byte[] logbook = ("{\"success\":true,\"chargingLogbook\":[" + String.format(entry, "yesterday", "00:10:00", "Nowhere") + ","
                + String.format(entry, "Mon Dec 01 2026 12:00", "02:05:10", "Bahnhofplatz 2, 80335 Muenchen") + "]}")
                .getBytes(StandardCharsets.UTF_8);
        // Binds to the loopback address with port 0, so the system picks a free port. The handler
        // answers every path with the same logbook JSON.
        HttpServer service = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        service.createContext("/", exchange -> {
            // Sends the exact body length in the headers before writing the bytes, then closes the
            // exchange so the response ends.
            exchange.sendResponseHeaders(200, logbook.length);
            exchange.getResponseBody().write(logbook);
            exchange.close();
        });
        service.start();
        // Sends the connection manager's requests to the local server on the port it actually got.
        // The URL uses "localhost" while the server listens on the loopback address.
        ConnectionManagerFactory.createConnectionManager(OkHttpConnectionManager.class)
                .setBaseUrl("http://localhost:" + service.getAddress().getPort() + "/");
        try {
            openFromDrawer(main, AbstractNavigationActivity.TAG_LOGBOOK);
            loadedLogbook(main, 1).performItemClick(null, 0, 0);
            idle();
        } finally {
            // Stopping in finally, with no delay, shuts the server down even when waiting for the
            // row or clicking it fails.
            service.stop(0);
        }

        View details = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals("Bahnhofplatz 2, 80335 Muenchen", text(details, R.id.address));
    }

    /**
     * With the backend stopped, the first load fails and the empty text appears. After a restart,
     * a pull must load both entries and hide that text again.
     */
    @Test
    public void aPullAfterAFailedLoadShowsTheEntriesWithoutTheEmptyText() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        backend.stop();
        openFromDrawer(main, AbstractNavigationActivity.TAG_LOGBOOK);
        View empty = main.findViewById(R.id.logbook_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        restartBackend();
        pullDown(main.findViewById(R.id.lv));

        loadedLogbook(main, 2);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Starting a charge after the list has loaded adds a running session on the backend. The list
     * still has 2 rows after five minutes because it loaded with no running session. A pull shows
     * 3 rows, the third marked as charging, and from then on each five-minute tick reloads: a
     * second charge gives 4 rows.
     */
    @Test
    public void pullToRefreshReloadsAndARunningSessionReloadsEveryFiveMinutes() throws Exception {
        MainActivity main = launchMain("alice", "secret");
        openFromDrawer(main, AbstractNavigationActivity.TAG_LOGBOOK);
        ListView list = loadedLogbook(main, 2);
        callBackend("remoteCharging?spotId=1002-1", "alice", "secret");

        // Moves the main looper's clock forward five minutes, which runs everything posted with a
        // delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        assertEquals(2, list.getAdapter().getCount());

        pullDown(list);
        list = loadedLogbook(main, 3);
        // The third row carries the "charging" string, which marks the session started through
        // spot 1002-1.
        assertEquals(main.getString(R.string.logbook_details_charging), text(list.getAdapter().getView(2, null, list), R.id.charging));

        callBackend("remoteCharging?spotId=1001-1", "alice", "secret");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        loadedLogbook(main, 4);
    }

    @Test
    public void infosShowTheVersionAndOpenTheLinksAndPages() {
        MainActivity main = launchMain("alice", "secret");
        openFromDrawer(main, AbstractNavigationActivity.TAG_INFOS);
        assertEquals("1.0", text(main.getWindow().getDecorView(), R.id.infos_version_value));

        main.findViewById(R.id.infos_link1).performClick();
        assertEquals(main.getString(R.string.infos_link1), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.infos_facebook).performClick();
        assertEquals(main.getString(R.string.infos_link_facebook1), shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.infos_imprint).performClick();
        idle();
        WebView page = (WebView) main.findViewById(R.id.webview);
        assertEquals("file:///android_asset/imprint.html", shadowOf(page).getLastLoadedUrl());
        main.onBackPressed();
        idle();
        main.findViewById(R.id.infos_copyright).performClick();
        idle();
        assertEquals("file:///android_asset/copyright.html", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Row 1 of the options list is the language. Picking item 2 in its dialog and confirming with
     * OK stores "zh", starts a restart intent and finishes the activity.
     */
    @Test
    public void choosingAnotherLanguageStoresItAndBringsOptionsBackInIt() {
        MainActivity main = launchMain("alice", "secret");
        openFromDrawer(main, AbstractNavigationActivity.TAG_OPTIONS);
        ListView options = (ListView) main.findViewById(R.id.list);
        assertEquals("English", text(options.getAdapter().getView(1, null, options), R.id.li_options_value));

        // Takes the id from the adapter so the click listener gets the row's real id.
        options.performItemClick(null, 1, options.getItemIdAtPosition(1));
        idle();
        ((android.app.AlertDialog) shownDialog(main)).getListView().performItemClick(null, 2, 2);
        clickDialogButton(main, DialogInterface.BUTTON_POSITIVE);

        assertEquals("zh", main.getEmobilityApp().getPrefs().getOptionValue("language"));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        // Builds a new MainActivity from the captured intent, standing in for the restart. It must
        // open straight on the options screen with translated texts.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OptionsFragment);
        ListView translated = (ListView) again.findViewById(R.id.list);
        // The expected label and value are given as Unicode escapes.
        assertEquals("\u8bed\u8a00", text(translated.getAdapter().getView(1, null, translated), R.id.li_options_label));
        assertEquals("\u4e2d\u6587", text(translated.getAdapter().getView(1, null, translated), R.id.li_options_value));

        // Confirming the reopened dialog without a tap keeps the checked language.
        translated.performItemClick(null, 1, translated.getItemIdAtPosition(1));
        idle();
        clickDialogButton(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("zh", again.getEmobilityApp().getPrefs().getOptionValue("language"));
        // Confirming the language that is already set starts nothing and keeps the activity
        // running, unlike the first change.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }
}
