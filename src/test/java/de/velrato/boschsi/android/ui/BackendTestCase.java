/*
 * Base class for Robolectric UI tests that drive the real start and main screens against a
 * ChargingBackend. The backend is started on a free local port before every test and stopped after
 * it. The helpers go through the screens as a user would: launchStart opens the start screen,
 * typeService enters the backend address through the services menu and enterLogin fills in and
 * submits the login form. launchMain chains these steps and builds the MainActivity that the start
 * screen launches. Backend answers arrive on other threads, so waitFor and settle keep running the
 * main looper while they wait. The dialog helpers look for a dialog fragment tagged "dialog", and
 * the marker helpers read the map fragment tagged "map" as a ListView of markers.
 */
package de.velrato.boschsi.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import backend.ChargingBackend;
import de.velrato.boschsi.android.R;

/**
 * Runs each test against a fresh backend replacement on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected ChargingBackend backend;

    protected String serviceUrl;

    /**
     * The controller of the main screen that launchMain opened last.
     */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the backend pick a free port, which is read back through getPort.
        backend = ChargingBackend.start(0, Paths.get(ChargingBackend.DEFAULT_DATA));
        serviceUrl = "http://localhost:" + backend.getPort() + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Brings the backend back on the port it had, as after an outage.
     */
    protected void restartBackend() throws Exception {
        // Reusing the same port keeps serviceUrl, and the service the app has already saved,
        // pointing at the backend.
        backend = ChargingBackend.start(URI.create(serviceUrl).getPort(), Paths.get(ChargingBackend.DEFAULT_DATA));
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 25 ms give about ten seconds; the looper runs before each check so results
        // already delivered get processed.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last run and check, so a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Sends a request to the backend as the given user, as another client of the service would.
     */
    protected String callBackend(String path, String username, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
        // Basic auth: the base64 of "username:password", encoded in ISO-8859-1.
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.ISO_8859_1)));
        // getInputStream throws IOException for an error status, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Gives background loads half a second to deliver.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog shownDialog(FragmentActivity activity) {
        // Null when no fragment has the tag "dialog" or its dialog has not been created.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return fragment == null ? null : fragment.getDialog();
    }

    protected static String shownDialogMessage(FragmentActivity activity) {
        Dialog dialog = shownDialog(activity);
        // android.R.id.message is the AlertDialog's message view; a dialog without one gives null.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Assumes an AlertDialog is shown; with none, shownDialog gives null and the click throws
     * NullPointerException. idle then runs the click's effects.
     */
    protected static void clickDialogButton(FragmentActivity activity, int which) {
        ((AlertDialog) shownDialog(activity)).getButton(which).performClick();
        idle();
    }

    /**
     * The stand-in map's rows, one per visible marker.
     */
    protected static ListView markerRows(MainActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("map").getView();
    }

    /**
     * The row of the marker with the given address as title, or -1.
     */
    protected static int markerRow(MainActivity activity, String address) {
        ListView rows = markerRows(activity);
        // Titles are station addresses, because MarkerGenerator sets them that way.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Marker) rows.getAdapter().getItem(i)).getTitle().equals(address)) {
                return i;
            }
        }
        return -1;
    }

    protected StartActivity launchStart() {
        // setup runs the activity through create, start and resume.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Types the service address through the services screen's menu and confirms it.
     */
    protected static void typeService(StartActivity activity, String url) {
        // Opens ServicesFragment's input dialog; a positive click with the address then saves the
        // service and moves on to login.
        shadowOf(activity).clickMenuItem(R.id.services_menu_item_manual_service);
        idle();
        ((EditText) shownDialog(activity).findViewById(R.id.dialog_input)).setText(url);
        clickDialogButton(activity, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Nothing here waits for the login answer; launchMain does that afterwards.
     */
    protected static void enterLogin(StartActivity activity, String username, String password, boolean stay) {
        ((EditText) activity.findViewById(R.id.login_username_input)).setText(username);
        ((EditText) activity.findViewById(R.id.login_password_input)).setText(password);
        ((CheckBox) activity.findViewById(R.id.login_stay_signed_in_check)).setChecked(stay);
        activity.findViewById(R.id.login_do_login_button).performClick();
    }

    /**
     * Logs in through the start screens and opens the main screen it starts.
     */
    protected MainActivity launchMain(String username, String password) {
        StartActivity start = launchStart();
        typeService(start, serviceUrl);
        enterLogin(start, username, password, false);
        // The start screen launches MainActivity once login succeeds; peek leaves the intent
        // queued.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // This call takes the intent off the queue.
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Kept in mainController so tests can recreate the screen.
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return mainController.get();
    }
}
