/*
 * Tells the shared start flow which screen follows: MainActivity, through a fresh intent on each
 * call.
 */
package de.velrato.boschsi.android.ui;

import android.content.Intent;

/**
 * Launcher: choose a service, log in, then go on to the main screen.
 */
public class StartActivity extends AbstractStartActivity {

	@Override
	public Intent getIntentToStart() {
		return new Intent(this, MainActivity.class);
	}
}
