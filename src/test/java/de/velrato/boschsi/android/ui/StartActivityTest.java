/*
 * Robolectric tests of StartActivity against the test backend. They cover choosing the listed
 * service or typing a service address, logging in to reach the main screen, the errors for a wrong
 * password and a blank address, and logging in without input when the login was saved. The last
 * argument of enterLogin decides whether the login is kept. The tests show that it is stored only
 * after a successful login: wrong credentials with true still leave nothing saved.
 */
package de.velrato.boschsi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

import de.velrato.boschsi.android.R;

public class StartActivityTest extends BackendTestCase {

    @Test
    public void pickingTheListedServiceOpensItsLoginAndForgotPasswordOpensItsResetAddress() {
        StartActivity activity = launchStart();
        Spinner services = (Spinner) activity.findViewById(R.id.services_select_service_spinner);
        assertEquals("Local charging service", services.getSelectedItem());

        activity.findViewById(R.id.services_to_login_button).performClick();
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("login") instanceof LoginFragment);
        assertEquals("http://localhost:8080/", activity.getEmobilityApp().getPrefs().getService().getUrl());
        View forgot = activity.findViewById(R.id.login_forgot_password);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        assertEquals("http://localhost:8080/passwordReset", reset.getDataString());
    }

    /**
     * A successful login loads the three stations, starts MainActivity and finishes. Nothing is
     * saved because the flag passed is false.
     */
    @Test
    public void loginAtTypedServiceLoadsStationsAndOpensMainScreen() {
        StartActivity activity = launchStart();
        typeService(activity, serviceUrl);
        enterLogin(activity, "alice", "secret", false);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, activity.getEmobilityApp().getStations().size());
        assertTrue(activity.isFinishing());
        assertFalse(activity.getEmobilityApp().getPrefs().loginSaved());
    }

    @Test
    public void wrongPasswordShowsUnauthorizedErrorAndStaysOnLogin() {
        StartActivity activity = launchStart();
        typeService(activity, serviceUrl);
        enterLogin(activity, "alice", "wrong", true);

        String unauthorized = activity.getString(R.string.unauthorized);
        waitFor(() -> unauthorized.equals(shownDialogMessage(activity)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(activity.getEmobilityApp().getPrefs().loginSaved());
    }

    /**
     * An address of spaces alone counts as empty: the no-service dialog shows and no login
     * fragment is added.
     */
    @Test
    public void emptyTypedAddressShowsNoServiceDialog() {
        StartActivity activity = launchStart();
        typeService(activity, "  ");

        assertEquals(activity.getString(R.string.services_dialog_no_service_message), shownDialogMessage(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("login"));
    }

    /**
     * The first start saves bob's login. The stations are cleared so that the three seen after the
     * second start must come from a fresh load by that login without input.
     */
    @Test
    public void stayingSignedInLogsInByItselfOnTheNextStart() {
        StartActivity first = launchStart();
        typeService(first, serviceUrl);
        enterLogin(first, "bob", "charge42", true);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertTrue(first.getEmobilityApp().getPrefs().loginSaved());

        first.getEmobilityApp().setStations(null);
        StartActivity second = launchStart();

        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, second.getEmobilityApp().getStations().size());
    }
}
