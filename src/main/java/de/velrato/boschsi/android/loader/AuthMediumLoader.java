/*
 * Loads the current user's authentication mediums with a plain GET on the authMediums path and
 * never shows a progress dialog. The base loader fetches the raw body and hands it to
 * parseResponseString, which reads the "success" flag and then fills the response with either a
 * list of AuthMedium objects or a BoschError.
 */
package de.velrato.boschsi.android.loader;

import android.content.Context;

import com.google.gson.Gson;

import de.velrato.boschsi.android.model.AuthMedium;
import de.velrato.boschsi.android.model.BoschError;
import de.velrato.boschsi.android.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loader which reads out all AuthMediums for the current user
 */
public class AuthMediumLoader extends AbstractBaseLoader<ArrayList<AuthMedium>> {
	public AuthMediumLoader(Context context) {
		super(context, "GET", AUTH_MEDIUMS, false);
	}

	@Override
	protected void parseResponseString(String loadedData, Response<ArrayList<AuthMedium>> responseWrapper) throws JSONException {
		Gson gson = new Gson();

		JSONObject jsonObject = new JSONObject(loadedData);

		// check if response was successful
		boolean success = jsonObject.getBoolean("success");
		responseWrapper.setSuccess(success);

		// parse other data
		if (success) {
			JSONArray jsonAuthMediums = jsonObject.getJSONArray("value");

			ArrayList<AuthMedium> authMediums = new ArrayList<>();
			for (int i = 0; i < jsonAuthMediums.length(); i++) {
				// Each array element is turned back into a JSON string and mapped by Gson, so its
				// field names must match AuthMedium.
				authMediums.add(gson.fromJson(jsonAuthMediums.getJSONObject(i).toString(), AuthMedium.class));
			}
			responseWrapper.setData(authMediums);
		}

		// parse error
		else {
			// The error is mapped from the whole body, not from a nested object.
			BoschError error = gson.fromJson(loadedData, BoschError.class);
			responseWrapper.setError(error);
		}
	}

	@Override
	protected String getProgressDialogMessage() {
		return null;
	}
}
