/*
 * Starts remote charging by sending a GET to the remoteCharging path, with the caller's name-value
 * pairs appended by the base loader as a URL-encoded query string. Only the reply's "success" flag
 * is read. A failure becomes a BoschError, and no data is set in either case.
 */
package de.velrato.boschsi.android.loader;

import android.content.Context;

import com.google.gson.Gson;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.BoschError;
import de.velrato.boschsi.android.model.Response;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader which starts the remote charging for a charging station
 */
public class StartRemoteChargingLoader extends AbstractBaseLoader {
	public StartRemoteChargingLoader(Context context, List<NameValuePair> nameValuePairs) {
		// A null list sends the request without a query string. The progress dialog stays off with
		// this constructor.
		super(context, "GET", START_REMOTE_CHARGING, nameValuePairs);
	}

	public StartRemoteChargingLoader(Context context, List<NameValuePair> nameValuePairs, boolean showProgressDialog) {
		super(context, "GET", START_REMOTE_CHARGING, nameValuePairs, showProgressDialog);
	}

	@Override
	protected String getProgressDialogMessage() {
		return getContext().getString(R.string.progress_start_charging);
	}

	@Override
	protected void parseResponseString(String loadedData, Response responseWrapper) throws JSONException {
		// check if response was successful
		boolean success = new JSONObject(loadedData).getBoolean("success");
		responseWrapper.setSuccess(success);

		// parse error
		if (!success) {
			Gson gson = new Gson();
			BoschError error = gson.fromJson(loadedData, BoschError.class);
			responseWrapper.setError(error);
		}
	}
}
