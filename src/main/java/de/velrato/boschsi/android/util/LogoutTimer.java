/*
 * Counts down on the main looper and runs the callback once mRemaining has passed since the last
 * start. onPause saves the time left and when the pause began, and the next start subtracts the
 * paused time. For example, with a delay of 60000, pausing at 20000 and starting again at 50000
 * leaves 10000. The second constructor takes the remaining and pause times back in, so a timer can
 * be rebuilt from getRemainingTime and getTimeOnPause.
 */
package de.velrato.boschsi.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its callback once the given time has passed without a restart. Time spent paused counts
 * as well.
 */
public class LogoutTimer {

	public interface LogoutCallback {
		void onLogOut();
	}

	private final long mDelay;

	private final LogoutCallback mCallback;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Time left at mStartTime while running, or time left now while stopped.
	 */
	private long mRemaining;

	/**
	 * 0 while stopped.
	 */
	private long mStartTime;

	/**
	 * When onPause ran, 0 when not paused.
	 */
	private long mTimeOnPause;

	private final Runnable mLogout = new Runnable() {
		@Override
		public void run() {
			mStartTime = 0;
			mRemaining = 0;
			mCallback.onLogOut();
		}
	};

	public LogoutTimer(long delay, LogoutCallback callback) {
		this(delay, delay, 0, callback);
	}

	public LogoutTimer(long delay, long remaining, long timeOnPause, LogoutCallback callback) {
		mDelay = delay;
		mRemaining = remaining;
		mTimeOnPause = timeOnPause;
		mCallback = callback;
	}

	public void start() {
		long now = System.currentTimeMillis();
		if (mTimeOnPause > 0) {
			// Clamped at 0, so a pause longer than the time left posts the logout to run at once.
			mRemaining = Math.max(0, mRemaining - (now - mTimeOnPause));
			mTimeOnPause = 0;
		}
		mHandler.removeCallbacks(mLogout);
		mStartTime = now;
		mHandler.postDelayed(mLogout, mRemaining);
	}

	public void restart() {
		cancel();
		mRemaining = mDelay;
		mTimeOnPause = 0;
		start();
	}

	public void onPause() {
		// Must come before cancel, which zeroes mStartTime; after that, getRemainingTime would
		// return the stale mRemaining.
		mRemaining = getRemainingTime();
		cancel();
		mTimeOnPause = System.currentTimeMillis();
	}

	public void cancel() {
		mHandler.removeCallbacks(mLogout);
		mStartTime = 0;
	}

	/**
	 * True when the time ran out while paused.
	 */
	public boolean needLogout(long now) {
		// With 40000 remaining and a pause at 20000, now = 70000 gives 50000 >= 40000, so the
		// result is true.
		return mTimeOnPause > 0 && now - mTimeOnPause >= mRemaining;
	}

	public long getRemainingTime() {
		return mStartTime == 0 ? mRemaining : Math.max(0, mRemaining - (System.currentTimeMillis() - mStartTime));
	}

	public long getTimeOnPause() {
		return mTimeOnPause;
	}
}
