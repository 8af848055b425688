/*
 * Static helpers that send messages and throwables to the Android log under the single tag
 * emobility.
 */
package de.velrato.boschsi.android.util;

import android.util.Log;

/**
 * Writes the app's messages to the Android log under one tag.
 */
public final class Logger {

	private static final String TAG = "emobility";

	private Logger() {
	}

	public static void log(String message) {
		log(message, Log.DEBUG);
	}

	/**
	 * @param priority a priority of android.util.Log, e.g. 6 for Log.ERROR
	 */
	public static void log(String message, int priority) {
		// String.valueOf turns a null message into "null", since Log.println rejects a null
		// message.
		Log.println(priority, TAG, String.valueOf(message));
	}

	public static void log(Throwable throwable) {
		Log.w(TAG, throwable);
	}
}
