/*
 * Reads the services list from the assets once per process into a singleton and hands out filtered
 * copies. getInstance keeps the application context, so the caller's activity is not held. A
 * failed or empty read leaves an empty list for the rest of the process, because the singleton is
 * never rebuilt. getSelectableServices builds a new list on every call, so callers may change it
 * without touching the cached entries.
 */
package de.velrato.boschsi.android.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.velrato.boschsi.android.model.ServiceEntry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the charging services the user can choose from, as listed in the assets file
 * services.json.
 */
public final class ServicesManager {

	private static final String SERVICES_FILE = "services.json";

	private static ServicesManager sInstance;

	private final List<ServiceEntry> mServices;

	private ServicesManager(Context context) {
		mServices = readServices(context);
	}

	public static synchronized ServicesManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ServicesManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * The services that may be chosen, in the order of the file.
	 */
	public List<ServiceEntry> getSelectableServices() {
		List<ServiceEntry> result = new ArrayList<ServiceEntry>();
		for (ServiceEntry service : mServices) {
			if (service.isSelectable()) {
				result.add(service);
			}
		}
		return result;
	}

	private static List<ServiceEntry> readServices(Context context) {
		try (Reader reader = new InputStreamReader(context.getAssets().open(SERVICES_FILE), "UTF-8")) {
			List<ServiceEntry> services = new Gson().fromJson(reader, new TypeToken<List<ServiceEntry>>() {
			}.getType());
			// Gson gives null for an empty file, so an empty list is used instead.
			return services == null ? new ArrayList<ServiceEntry>() : services;
		} catch (IOException e) {
			Logger.log(e);
			return new ArrayList<ServiceEntry>();
		}
	}
}
