/*
 * Sends a reservation request as a POST with the caller's body to the createReservation path. Only
 * the "success" flag is read. A successful reply sets no data, and a failed one yields a
 * BoschError mapped from the whole body.
 */
package de.velrato.boschsi.android.loader;

import android.content.Context;

import com.google.gson.Gson;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.model.BoschError;
import de.velrato.boschsi.android.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader which creates a new reservation for a charging station
 */
public class CreateReservationLoader extends AbstractBaseLoader {
	public CreateReservationLoader(Context context, String body) {
		// This constructor leaves the progress dialog off. Use the three-argument one to show it.
		super(context, "POST", CREATE_RESERVATION, body);
	}

	public CreateReservationLoader(Context context, String body, boolean showProgressDialog) {
		super(context, "POST", CREATE_RESERVATION, body, showProgressDialog);
	}

	@Override
	protected String getProgressDialogMessage() {
		return getContext().getString(R.string.progress_reserve);
	}

	/**
	 * Malformed JSON or a missing "success" key throws JSONException, which loadInBackground
	 * records as the response's exception.
	 */
	@Override
	protected void parseResponseString(String loadedData, Response responseWrapper) throws JSONException {
		// check if response was successful
		JSONObject jsonObject = new JSONObject(loadedData);
		boolean success = jsonObject.getBoolean("success");
		responseWrapper.setSuccess(success);

		// parse error
		if (!success) {
			Gson gson = new Gson();
			BoschError error = gson.fromJson(loadedData, BoschError.class);
			responseWrapper.setError(error);
		}
	}
}
