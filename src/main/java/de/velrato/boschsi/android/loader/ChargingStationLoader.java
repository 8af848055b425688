/*
 * Fetches the full list of charging sites with a GET and can show a progress dialog whose text
 * comes from getProgressDialogMessage. On success the JSON becomes ChargingStation objects, and
 * otherwise it becomes a BoschError. The base loader caches the filled Response and delivers it
 * again on later starts.
 */
package de.velrato.boschsi.android.loader;

import android.content.Context;

import com.google.gson.Gson;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.BoschError;
import de.velrato.boschsi.android.model.ChargingStation;
import de.velrato.boschsi.android.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader which reads out the complete list of charging stations
 */
public class ChargingStationLoader extends AbstractBaseLoader<ArrayList<ChargingStation>> {
	public ChargingStationLoader(Context context) {
		super(context, "GET", CHARGING_STATIONS, false);
	}

	/**
	 * Passing true makes the base class show the dialog on the first start, while no cached
	 * response exists yet.
	 */
	public ChargingStationLoader(Context context, boolean showProgressDialog) {
		super(context, "GET", CHARGING_STATIONS, showProgressDialog);
	}

	@Override
	protected String getProgressDialogMessage() {
		return getContext().getString(R.string.progress_login);
	}

	@Override
	protected void parseResponseString(String loadedData, Response<ArrayList<ChargingStation>> responseWrapper) throws JSONException {
		Gson gson = new Gson();

		JSONObject jsonObject = new JSONObject(loadedData);

		// check if response was successful
		boolean success = jsonObject.getBoolean("success");
		responseWrapper.setSuccess(success);

		// parse other data
		if (success) {
			// The sites sit one level deeper than in the auth medium reply, under
			// data.chargingSites. A missing key throws JSONException, and loadInBackground stores
			// that on the response as its exception.
			JSONArray jsonChargingStations = jsonObject.getJSONObject("data").getJSONArray("chargingSites");

			ArrayList<ChargingStation> chargingStations = new ArrayList<>();
			for (int i = 0; i < jsonChargingStations.length(); i++) {
				chargingStations.add(gson.fromJson(jsonChargingStations.getJSONObject(i).toString(), ChargingStation.class));
			}
			responseWrapper.setData(chargingStations);
		}

		// parse error
		else {
			BoschError error = gson.fromJson(loadedData, BoschError.class);
			responseWrapper.setError(error);
		}
	}
}
