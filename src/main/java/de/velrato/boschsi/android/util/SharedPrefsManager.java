/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every write uses
 * commit, which writes to disk before returning and so blocks the calling thread. A login counts
 * as saved only when both the username and the password are present. The service is stored as Gson
 * JSON and read back into a new ServiceEntry. Option values are stored under their key with an
 * option_ prefix, so key "x" becomes "option_x".
 */
package de.velrato.boschsi.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.velrato.boschsi.android.model.ServiceEntry;

/**
 * Keeps the saved login, the chosen service and the option values in the app's shared
 * preferences.
 */
public class SharedPrefsManager {

	private static final String PREFS_NAME = "emobility_prefs";

	private static final String KEY_USERNAME = "username";

	private static final String KEY_PASSWORD = "password";

	private static final String KEY_SERVICE = "service";

	private static final String KEY_OPTION_PREFIX = "option_";

	private final SharedPreferences mPrefs;

	public SharedPrefsManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveCredentials(String username, String password) {
		mPrefs.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
	}

	public void deleteCredentials() {
		mPrefs.edit().remove(KEY_USERNAME).remove(KEY_PASSWORD).commit();
	}

	public String getUsername() {
		return mPrefs.getString(KEY_USERNAME, null);
	}

	public String getPassword() {
		return mPrefs.getString(KEY_PASSWORD, null);
	}

	public boolean loginSaved() {
		// A half-written pair, such as a username without a password, counts as no saved login.
		return getUsername() != null && getPassword() != null;
	}

	public void saveService(ServiceEntry service) {
		mPrefs.edit().putString(KEY_SERVICE, new Gson().toJson(service)).commit();
	}

	/**
	 * The service chosen last, or null before any was chosen.
	 */
	public ServiceEntry getService() {
		String json = mPrefs.getString(KEY_SERVICE, null);
		return json == null ? null : new Gson().fromJson(json, ServiceEntry.class);
	}

	public String getOptionValue(String key) {
		return mPrefs.getString(KEY_OPTION_PREFIX + key, null);
	}

	public void saveOptionValue(String key, String value) {
		mPrefs.edit().putString(KEY_OPTION_PREFIX + key, value).commit();
	}
}
