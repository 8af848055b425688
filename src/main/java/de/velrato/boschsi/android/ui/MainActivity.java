/*
 * Adds an inactivity logout to the navigation screens. Unless the login is saved, a one-hour
 * LogoutTimer is restarted on each user interaction, paused in onPause and checked in onResume,
 * which logs out when the timer reports that logout is due. The timer's remaining time and pause
 * time survive activity recreation through the saved state.
 */
package de.velrato.boschsi.android.ui;

import android.os.Bundle;

import de.velrato.boschsi.android.util.LogoutTimer;
import de.velrato.boschsi.android.util.SharedPrefsManager;

public class MainActivity extends NavigationActivity implements LogoutTimer.LogoutCallback {
    /**
     * 60 * 60 * 1000 = 3600000 ms, one hour.
     */
    private static final int LOGOUT_DELAY = 60 * 60 * 1000;

    private LogoutTimer      mLogoutTimer;
    private SharedPrefsManager mPrefs;

    @Override
    public void onLogOut() {
        logOut();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (!mPrefs.loginSaved() && mLogoutTimer != null) {
            mLogoutTimer.restart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getEmobilityApp().getPrefs();
        if (savedInstanceState == null) {
            // A fresh start always creates the timer, but onResume and onUserInteraction only
            // start or restart it when the login is not saved.
            mLogoutTimer = new LogoutTimer(LOGOUT_DELAY, this);
        } else {
            // After recreation the timer is rebuilt from the saved values only when there is no
            // saved login. Otherwise it stays null and every timer call is skipped.
            if (!mPrefs.loginSaved()) {
                long remaining = savedInstanceState.getLong("time");
                long timeOnPause = savedInstanceState.getLong("time_on_pause");
                mLogoutTimer = new LogoutTimer(LOGOUT_DELAY, remaining, timeOnPause, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLogoutTimer != null) {
            mLogoutTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLogoutTimer != null) {
            mLogoutTimer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mPrefs.loginSaved() && mLogoutTimer != null) {
            if (mLogoutTimer.needLogout(System.currentTimeMillis())) {
                logOut();
            } else {
                mLogoutTimer.start();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written only when a timer exists, and read back under the same keys in onCreate.
        if (mLogoutTimer != null) {
            outState.putLong("time", mLogoutTimer.getRemainingTime());
            outState.putLong("time_on_pause", mLogoutTimer.getTimeOnPause());
        }
        super.onSaveInstanceState(outState);
    }
}
