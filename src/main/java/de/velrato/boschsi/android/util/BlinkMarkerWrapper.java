/*
 * One runnable flips the marker's visibility and reposts itself every BLINK_INTERVAL, so blinking
 * goes on until cancelBlinking removes it.
 */
package de.velrato.boschsi.android.util;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;

/**
 * Makes a marker blink by switching its visibility on the main thread.
 */
public class BlinkMarkerWrapper {

	private static final long BLINK_INTERVAL = 500;

	private final Marker mMarker;

	/**
	 * Uses the main looper, so the toggles run on the main thread whichever thread starts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mToggle = new Runnable() {
		@Override
		public void run() {
			mMarker.setVisible(!mMarker.isVisible());
			mHandler.postDelayed(this, BLINK_INTERVAL);
		}
	};

	public BlinkMarkerWrapper(Marker marker) {
		mMarker = marker;
	}

	public void startBlinking() {
		// Drops a pending toggle first, so repeated calls keep one chain of toggles instead of two
		// flipping against each other.
		mHandler.removeCallbacks(mToggle);
		mHandler.postDelayed(mToggle, BLINK_INTERVAL);
	}

	/**
	 * Stops blinking and leaves the marker shown.
	 */
	public void cancelBlinking() {
		mHandler.removeCallbacks(mToggle);
		mMarker.setVisible(true);
	}
}
