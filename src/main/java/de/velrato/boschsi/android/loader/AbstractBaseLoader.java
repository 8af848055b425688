package de.velrato.boschsi.android.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.app.ActionBarActivity;

import de.velrato.boschsi.android.dialogfragment.ProgressDialogFragment;
import de.velrato.boschsi.android.model.Response;
import de.velrato.boschsi.android.net.ConnectionManager;
import de.velrato.boschsi.android.net.ConnectionManagerFactory;
import de.velrato.boschsi.android.net.OkHttpConnectionManager;
import de.velrato.boschsi.android.net.ResponseCodeException;
import de.velrato.boschsi.android.ui.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;

/**
 * Base for the backend loaders. Runs one GET or POST against a service path on a background thread
 * and returns a Response that holds either the parsed result or the caught exception, so callers
 * never receive a thrown checked exception.
 */
public abstract class AbstractBaseLoader<D> extends AsyncTaskLoader<Response<D>> {

	protected static final String AUTH_MEDIUMS = "authMediums";
	protected static final String CHARGING_STATIONS = "chargingSites";
	protected static final String LOGBOOK = "chargingLogBook";
	protected static final String CREATE_RESERVATION = "createReservation";
	protected static final String START_REMOTE_CHARGING = "remoteCharging";

	// request method
	private final String mMethod;

	// request type
	private final String mServicePath;

	// values for the different requests
	private List<NameValuePair> mGetParameter;
	/**
	 * Only POST sends the body and only GET appends the parameters; the other field is ignored.
	 */
	private String mPostBody;

	// last loaded response
	private Response<D> mResponse;

	/**
	 * Kept as an activity so the progress dialog can be shown from onStartLoading.
	 */
	private ActionBarActivity mActivity;

	// Connection Manager which is used to read the response from the server
	private ConnectionManager mConnectionManager;

	// flag to determine if the progress dialog should be shown during loading
	private boolean mShowProgressDialog;

	/**
	 * Constructor which creates a new AbstractBaseLoader loader
	 * @param context context
	 * @param method request method
	 * @param servicePath the path of the service to request
	 * @param showProgressDialog if progress dialog should be shown during loading
	 */
	public AbstractBaseLoader(Context context, String method, String servicePath, boolean showProgressDialog) {
		super(context);
		// The context must be an ActionBarActivity, or this cast throws ClassCastException.
		this.mActivity = (ActionBarActivity) context;
		this.mServicePath = servicePath;
		this.mMethod = method;
		// OkHttp-backed by default; setConnectionManager can replace it before the first load.
		this.mConnectionManager = ConnectionManagerFactory.createConnectionManager(OkHttpConnectionManager.class);
		mShowProgressDialog = showProgressDialog;
	}

	/**
	 * Constructor which creates a new AbstractBaseLoader loader
	 * @param context context
	 * @param method request method
	 * @param servicePath the path of the service to request
	 * @param getParameter the get parameters to append to request
	 */
	public AbstractBaseLoader(Context context, String method, String servicePath, List<NameValuePair> getParameter) {
		// Constructors without the flag never show a progress dialog.
		this(context, method, servicePath, false);
		this.mGetParameter = getParameter;
	}

	/**
	 * Constructor which creates a new AbstractBaseLoader loader
	 * @param context context
	 * @param method request method
	 * @param servicePath the path of the service to request
	 * @param postBody the body to send for POST requests
	 */
	public AbstractBaseLoader(Context context, String method, String servicePath, String postBody) {
		this(context, method, servicePath, false);
		this.mPostBody = postBody;
	}

	/**
	 * Constructor which creates a new AbstractBaseLoader loader
	 * @param context context
	 * @param method request method
	 * @param servicePath the path of the service to request
	 * @param getParameter the get parameters to append to request
	 * @param showProgressDialog if progress dialog should be shown during loading
	 */
	public AbstractBaseLoader(Context context, String method, String servicePath, List<NameValuePair> getParameter, boolean showProgressDialog) {
		this(context, method, servicePath, showProgressDialog);
		this.mGetParameter = getParameter;
	}

	/**
	 * Constructor which creates a new AbstractBaseLoader loader
	 * @param context context
	 * @param method request method
	 * @param servicePath the path of the service to request
	 * @param postBody the body to send for POST requests
	 * @param showProgressDialog if progress dialog should be shown during loading
	 */
	public AbstractBaseLoader(Context context, String method, String servicePath, String postBody, boolean showProgressDialog) {
		this(context, method, servicePath, showProgressDialog);
		this.mPostBody = postBody;
	}

	@Override
	public Response<D> loadInBackground() {
		String result = null;
		Response<D> responseWrapper = new Response<D>();
		try {
			// Only "GET" and "POST" send a request, compared case-sensitively. Any other method
			// leaves result null, and null is what parseResponseString receives.
			if (mMethod.equals("GET")) {
				// A null list adds no query string. Otherwise the pairs are URL-encoded and
				// joined, so id=5 and q=a b on path "remoteCharging" give
				// "remoteCharging?id=5&q=a+b".
				String getParamsAppendix = mGetParameter == null ? "" : "?" + URLEncodedUtils.format(mGetParameter, (String) null);
				result = mConnectionManager.get(mServicePath + getParamsAppendix);
			}
			else if (mMethod.equals("POST")) {
				result = mConnectionManager.post(mServicePath, mPostBody);
			}
			// Parsing runs inside the try so a JSONException from a subclass ends up stored in the
			// response, the same as a network failure.
			parseResponseString(result, responseWrapper);
		} catch (MalformedURLException e) {
			responseWrapper.setException(e);
		} catch (JSONException e) {
			responseWrapper.setException(e);
		} catch (ResponseCodeException e) {
			responseWrapper.setException(e);
		} catch (UnsupportedEncodingException e) {
			responseWrapper.setException(e);
		} catch (ProtocolException e) {
			responseWrapper.setException(e);
		} catch (UnknownHostException e) {
			responseWrapper.setException(e);
		} catch (SocketTimeoutException e) {
			responseWrapper.setException(e);
		} catch (IOException e) {
			responseWrapper.setException(e);
		}
		// Cached so onStartLoading can redeliver the result without another request.
		this.mResponse = responseWrapper;
		return responseWrapper;
	}

	/**
	 * Parses the loaded data into the response wrapper
	 * @param loadedData raw response read from the server
	 * @param responseWrapper response to fill with the parsed data or error
	 */
	protected abstract void parseResponseString(String loadedData, Response<D> responseWrapper) throws JSONException;

	/**
	 * Sets the ConnectionManager for this loader
	 * @param connectionManager ConnectionManager to use
	 */
	public void setConnectionManager(ConnectionManager connectionManager) {
		this.mConnectionManager = connectionManager;
	}

		@Override
	protected void onStartLoading() {
		// The first start sends the request. Once a response is cached, later starts only
		// redeliver it.
		if (mResponse == null) {
			forceLoad();

			// show progress dialog if wished
			if (mShowProgressDialog) {
				((BaseActivity) mActivity).showDialog(ProgressDialogFragment.newInstance(getProgressDialogMessage()));
			}
		} else {
			deliverResult(mResponse);
		}
	}

	/**
	 * Read only when the progress dialog is enabled.
	 */
	protected abstract String getProgressDialogMessage();
}
