/*
 * Turns a free-text location query into at most a given number of addresses with Android's
 * Geocoder, off the main thread. loadInBackground calls getFromLocationName. That method gets a
 * cached or fresh Geocoder from getGeoCoder and converts the platform Address list through
 * AddressUtil. The query and the limit can be changed through setters before the next load.
 */
package de.velrato.boschsi.android.loader;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.content.AsyncTaskLoader;

import de.velrato.boschsi.android.model.GoogleAddress;
import de.velrato.boschsi.android.util.AddressUtil;
import de.velrato.boschsi.android.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCodingLoader extends AsyncTaskLoader<List<GoogleAddress>> {

	/**
	 * Held weakly so the Geocoder can be garbage collected between loads. getGeoCoder builds a new
	 * one whenever the reference has been cleared.
	 */
	private WeakReference<Geocoder> mGeoCoderReference;

	private String mLocationQuery;

	// Maximum number of results which should be returned
	private int mMaxResults;

	private List<GoogleAddress> mAddresses;

	public GeoCodingLoader(Context context, int maxResults) {
		super(context);
		this.mMaxResults = maxResults;
	}

	public GeoCodingLoader(Context context, String locationQuery, int maxResults) {
		super(context);
		this.mLocationQuery = locationQuery;
		this.mMaxResults = maxResults;
	}

	public String getLocationQuery() {
		return mLocationQuery;
	}

	public int getMaxResults() {
		return mMaxResults;
	}

	@Override
	public List<GoogleAddress> loadInBackground() {
		// A null conversion result becomes an empty list, while an IOException returns null, so
		// callers can tell "no matches" apart from a failed lookup.
		List<GoogleAddress> addresses;
		try {
			mAddresses = getFromLocationName(mLocationQuery, mMaxResults);
			addresses = mAddresses != null ? mAddresses : new ArrayList<GoogleAddress>();
		} catch (IOException e) {
			Logger.log(e);
			addresses = null;
		}
		return addresses;
	}

	public void setLocationQuery(String locationQuery) {
		mLocationQuery = locationQuery;
	}

	public void setMaxResults(int maxResults) {
		mMaxResults = maxResults;
	}

	@Override
	protected void onStartLoading() {
		// Every start runs a new lookup, even though mAddresses still holds the previous result.
		// Nothing is delivered from that field.
		forceLoad();
	}

	List<GoogleAddress> getFromLocationName(String locationQuery, int maxResults) throws IOException {
		Geocoder geocoder = getGeoCoder();
		List<Address> androidAddresses = geocoder.getFromLocationName(locationQuery, maxResults);
		return AddressUtil.createAddresses(androidAddresses);
	}

	Geocoder getGeoCoder() {
		Geocoder geocoder = null;

		if (mGeoCoderReference != null) {
			geocoder = mGeoCoderReference.get();
		}

		// create a new geocoder with the current locale if none is cached
		if (geocoder == null) {
			// The Geocoder uses the configured locale, falling back to the JVM default, and is
			// built on the application context rather than on the loader's context.
			Configuration conf = getContext().getResources().getConfiguration();
			Locale locale = conf.locale != null ? conf.locale : Locale.getDefault();
			geocoder = new Geocoder(getContext().getApplicationContext(), locale);
			mGeoCoderReference = new WeakReference<Geocoder>(geocoder);
		}

		return geocoder;
	}
}
