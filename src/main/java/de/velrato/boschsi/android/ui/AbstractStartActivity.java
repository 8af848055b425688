/*
 * Runs the login flow that comes before the main screen. A fresh start shows the login fragment
 * filled from saved preferences, or the services list when no login is saved. Choosing a service
 * sets its URL as the base URL and pushes the login fragment. The login button tests the
 * credentials by loading charging stations; a non-null result is stored in the application, the
 * credentials are saved or deleted according to the stay-logged-in box, and the subclass's intent
 * replaces this activity.
 */
package de.velrato.boschsi.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.app.EmobilityApp;
import de.velrato.boschsi.android.loader.BoschLoaderWrapper;
import de.velrato.boschsi.android.loader.ChargingStationLoader;
import de.velrato.boschsi.android.loader.LoaderCallback;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.model.ServiceEntry;
import de.velrato.boschsi.android.net.ConnectionManagerFactory;
import de.velrato.boschsi.android.net.OkHttpConnectionManager;
import de.velrato.boschsi.android.util.SharedPrefsManager;

import java.util.ArrayList;

/**
 * Abstract class for basic login flow
 */
public abstract class AbstractStartActivity extends BaseActivity implements LoginFragment.LoginFragmentCallbacks, ServicesFragment.ServicesFragmentCallbacks {
	/**
	 * Set from the services list or from preferences; supplies the password reset link for the
	 * login fragment.
	 */
	private ServiceEntry mServiceEntry;
	private SharedPrefsManager mPrefs;

	public abstract Intent getIntentToStart();

	@Override
	public void onForgotPasswordClicked(String passwordResetUrl) {
		// A null or empty link is ignored, so no viewer opens without a page.
		if (!TextUtils.isEmpty(passwordResetUrl)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(passwordResetUrl));
			startActivity(i);
		}
	}

	@Override
	public void onLoginButtonClicked(final String username, final String password) {
		// check login credentials by loading charging stations
		OkHttpConnectionManager connectionManager = ConnectionManagerFactory.createConnectionManager(OkHttpConnectionManager.class);
		connectionManager.setLoginCredentials(username, password);

		// A base URL is set here only when a login is saved, and it comes from the stored service.
		if (mPrefs.loginSaved())
			connectionManager.setBaseUrl(mPrefs.getService().getUrl());

		LoaderCallback<ArrayList<ChargingStation>> callback = new LoaderCallback<ArrayList<ChargingStation>>() {
			@Override
			public void onSuccessfulResponse(ArrayList<ChargingStation> result) {
				// A null result does nothing and leaves the login screen showing.
				if (result != null) {
					Intent i = getIntentToStart();
					getEmobilityApp().setStations(result);

					// stay logged in
					LoginFragment loginFragment = (LoginFragment) getFragmentHandler().findFragment("login");
					if (loginFragment.isStayLoggedInChecked())
						mPrefs.saveCredentials(username, password);
					else
						mPrefs.deleteCredentials();

					startActivity(i);
					finish();
				}
			}

			@Override
			public void onErrorResponse() {
			}
		};

		BoschLoaderWrapper<ArrayList<ChargingStation>> loaderWrapper = new BoschLoaderWrapper<ArrayList<ChargingStation>>(this, new ChargingStationLoader(this,
				true), callback);
		// restartLoader replaces any earlier loader with id 1, so each click loads again with the
		// credentials just entered.
		getSupportLoaderManager().restartLoader(1, null, loaderWrapper);
	}

	@Override
	public void onToLoginButtonClicked(ServiceEntry serviceEntry) {
		// save service
		mServiceEntry = serviceEntry;

		// start login fragment
		OkHttpConnectionManager connectionManager = ConnectionManagerFactory.createConnectionManager(OkHttpConnectionManager.class);
		connectionManager.setBaseUrl(serviceEntry.getUrl());

		// The login fragment gets no username or password here, only the chosen service's reset
		// link.
		getFragmentHandler().addFragment(R.id.fragment_container, LoginFragment.newInstance(null, null, mServiceEntry.getPasswordResetUrl()), true, true, "login");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base_no_drawer);

		setSupportProgressBarIndeterminateVisibility(false);

		mPrefs = ((EmobilityApp) getApplication()).getPrefs();

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		// Phones are locked to portrait unless the DEBUG resource is true; tablets may rotate.
		if (!getResources().getBoolean(R.bool.DEBUG) && !isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// On recreation the fragment manager restores the fragment shown before, so one is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			// check if user is already logged in
			if (mPrefs.loginSaved()) {
				// start login fragment
				String username = mPrefs.getUsername();
				String password = mPrefs.getPassword();
				mServiceEntry = mPrefs.getService();

				getFragmentHandler().addFragment(R.id.fragment_container, LoginFragment.newInstance(username, password, mServiceEntry.getPasswordResetUrl()),
						false, false, "login");
			} else {
				// else start service fragment
				getFragmentHandler().addFragment(R.id.fragment_container, new ServicesFragment(), false, false);
			}
		}
	}

}
