package de.velrato.boschsi.android.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.util.FragmentHandler;
import de.velrato.boschsi.android.util.SharedPrefsManager;

import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class BaseActivity extends ActionBarActivity {
	private FragmentHandler mFragmentHandler;
	private EmobilityApp mEmobilityApp;
	private PullToRefreshAttacher mAttacher;

	public void dismissDialog() {
		// Removes the fragment under the "dialog" tag that showDialog uses.
		mFragmentHandler.removeFragment(mFragmentHandler.findFragment("dialog"), false);
	}

	public final FragmentHandler getFragmentHandler() {
		return mFragmentHandler;
	}

	/**
	 * Sets the current language to the given value
	 * 
	 * @param lang
	 *            new language
	 */
	public void initLanguage(String lang) {
		Locale myLocale;
		// "en_US" becomes language "en" with country "US"; any third part after a second "_" is
		// ignored.
		if (lang.contains("_")) {
			String[] langCountry = lang.split("_");
			myLocale = new Locale(langCountry[0], langCountry[1]);
		} else {
			myLocale = new Locale(lang);
		}
		Resources res = getApplicationContext().getResources();
		// The current configuration is copied before the locale is changed.
		Configuration conf = new Configuration(res.getConfiguration());
		conf.locale = myLocale;
		// Setting the JVM default too lets Locale.getDefault() calls follow the chosen language.
		Locale.setDefault(myLocale);
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	public void showDialog(DialogFragment dialogFragment) {
		if (dialogFragment != null) {
			// DialogFragment.show() will take care of adding the fragment
			// in a transaction. We also want to remove any currently showing
			// dialog, so make our own transaction and take care of that here.
			Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(prev);
				// The previous dialog is removed in its own transaction, so at most one fragment
				// holds the "dialog" tag.
				ft.commit();
			}

			// Create and show the dialog.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			dialogFragment.show(ft, "dialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the icon of the actionbar to real bosch logo
		getSupportActionBar().setIcon(R.drawable.ic_logo);

		mEmobilityApp = (EmobilityApp) getApplication();

		// set the current language
		SharedPrefsManager prefsManager = mEmobilityApp.getPrefs();
		// The first option key is the language setting.
		String langKey = getResources().getStringArray(R.array.option_keys)[0];
		String language = prefsManager.getOptionValue(langKey);
		// On first launch the device locale is stored but not applied; later launches apply the
		// stored value.
		if (language == null) {
			prefsManager.saveOptionValue(langKey, Locale.getDefault().toString());
		} else {
			initLanguage(language);
		}

		mFragmentHandler = new FragmentHandler(getSupportFragmentManager());

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		// Phones are locked to portrait in non-debug builds; tablets and debug builds may rotate.
		if (!getResources().getBoolean(R.bool.DEBUG) && !isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mAttacher = PullToRefreshAttacher.get(this);
	}

	public final PullToRefreshAttacher getPullToRefreshAttacher() {
		return mAttacher;
	}

	public EmobilityApp getEmobilityApp() {
		return mEmobilityApp;
	}
}
