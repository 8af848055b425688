/*
 * Loads the charging logbook with a GET on the logbook path and wraps its entries in a Logbook
 * object. Unlike the other loaders, it accepts a reply that has no "success" key and treats it as
 * successful.
 */
package de.velrato.boschsi.android.loader;

import android.content.Context;

import com.google.gson.Gson;

import de.velrato.boschsi.android.model.BoschError;
import de.velrato.boschsi.android.model.Logbook;
import de.velrato.boschsi.android.model.LogbookEntry;
import de.velrato.boschsi.android.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogbookLoader extends AbstractBaseLoader<Logbook> {
	public LogbookLoader(Context context) {
		super(context, "GET", LOGBOOK, false);
	}

	@Override
	protected String getProgressDialogMessage() {
		return "";
	}

	@Override
	protected void parseResponseString(String loadedData, Response<Logbook> responseWrapper) throws JSONException {
		Gson gson = new Gson();

		JSONObject jsonObject = new JSONObject(loadedData);

		// check if response was successful
		boolean success = true;
		// Without a "success" key, the entries are read straight from the top-level
		// chargingLogbook array.
		if (jsonObject.has("success")) {
			success = jsonObject.getBoolean("success");
		}

		// parse other data
		if (success) {
			JSONArray jsonLogbookEntries = jsonObject.getJSONArray("chargingLogbook");

			ArrayList<LogbookEntry> logbookEntries = new ArrayList<>();
			for (int i = 0; i < jsonLogbookEntries.length(); i++) {
				logbookEntries.add(gson.fromJson(jsonLogbookEntries.getJSONObject(i).toString(), LogbookEntry.class));
			}

			responseWrapper.setData(new Logbook(logbookEntries));
		}

		// parse error
		else {
			BoschError error = gson.fromJson(loadedData, BoschError.class);
			responseWrapper.setError(error);
		}
		// Set last, so if reading the entries throws, no success flag is recorded on the response.
		responseWrapper.setSuccess(success);
	}
}
