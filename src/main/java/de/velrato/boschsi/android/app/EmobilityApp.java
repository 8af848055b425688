/*
 * Application object that holds the app's single SharedPrefsManager and a station list that
 * callers store and read.
 */
package de.velrato.boschsi.android.app;

import android.app.Application;

import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.util.ServicesManager;
import de.velrato.boschsi.android.util.SharedPrefsManager;

import java.util.List;

/**
 * Provides the shared preferences and the loaded charging stations
 * application-wide.
 */
public class EmobilityApp extends Application {

    private SharedPrefsManager mPrefs;

    /**
     * Stays null until setStations is called.
     */
    private List<ChargingStation> mStations;

    public SharedPrefsManager getPrefs() {
        return mPrefs;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, so getPrefs returns null only before the application has been
        // created.
        mPrefs = new SharedPrefsManager(this);
        // Called with the application as context; the returned instance is not kept here.
        ServicesManager.getInstance(this);
    }

    public List<ChargingStation> getStations() {
        return mStations;
    }

    public void setStations(List<ChargingStation> stations) {
        mStations = stations;
    }
}
