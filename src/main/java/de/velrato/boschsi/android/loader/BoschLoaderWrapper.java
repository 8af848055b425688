package de.velrato.boschsi.android.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.dialogfragment.ErrorDialog;
import de.velrato.boschsi.android.model.Response;
import de.velrato.boschsi.android.net.ResponseCodeException;
import de.velrato.boschsi.android.ui.BaseActivity;
import de.velrato.boschsi.android.util.Utils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * This wrapper simplifies the error handling for all bosch loaders
 * Use this wrapper as general LoaderManager.LoaderCallback implementation for
 * all LoaderManager.initLoader methods to prevent duplicate error handlings
 */
public class BoschLoaderWrapper<D> implements LoaderManager.LoaderCallbacks<Response<D>> {

	private final FragmentActivity mContext;
	private final AbstractBaseLoader<D> mLoader;
	private final LoaderCallback<D> mCallback;

	/**
	 * Constructor which creates a new wrapper for a loader
	 * @param context activity which shows the error dialogs
	 * @param loader loader which should be executed
	 * @param callback fragment or activity which initialized the loader to give to output back
	 */
	public BoschLoaderWrapper(FragmentActivity context, AbstractBaseLoader<D> loader, LoaderCallback callback) {
		// The callback is accepted as a raw type, so its data type is not checked against D.
		this.mContext = context;
		this.mLoader = loader;
		this.mCallback = callback;
	}

	@Override
	public Loader<Response<D>> onCreateLoader(int i, Bundle bundle) {
		// Returns the loader given to the constructor, whatever id or bundle is passed.
		return mLoader;
	}

	/*
     * Check for error and send it back when there was an error, otherwise send successful result back to fragment / activity
     */
	@Override
	public void onLoadFinished(Loader<Response<D>> dataLoader, Response<D> responseWrapper) {
		// handle successful execution
		if (responseWrapper.getException() == null && responseWrapper.getError() == null) {
			// Success only means no exception and no backend error; the success flag is not
			// checked. Loaders that never set data pass null here.
			mCallback.onSuccessfulResponse(responseWrapper.getData());
		}
		else {

			// handle backend error
			if (responseWrapper.getException() == null) {
				// The callback is told first. The dialog is posted and appears later on the main
				// thread.
				mCallback.onErrorResponse();
				// The backend error code from BoschError is turned into text by Utils.getErrorMsg.
				postErrorRunnable(Utils.getErrorMsg(mContext, responseWrapper.getError().getError()));
			}

			// handle exception error
			else {
				mCallback.onErrorResponse();
				postErrorRunnable(getErrorFromException(responseWrapper.getException()));
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Response<D>> dataLoader) {

	}

	/**
	 * Return an error message for an exception
	 *
	 * @param e exception to get error msg for
	 * @return error message for passed exception
	 */
	private String getErrorFromException(Exception e) {
		String msg;

		// is unauthorized exception?
		if (e instanceof ResponseCodeException && ((ResponseCodeException) e).getResponseCode() == 401) {
			// Only 401 gets its own message. Other response codes fall through to the default
			// connection error.
			msg = mContext.getString(R.string.unauthorized);
		}

		// is connection failed?
		else if (e instanceof UnknownHostException) {
			msg = mContext.getString(R.string.no_internet_connection);
		}

		// is connection timeout ?
		else if (e instanceof SocketTimeoutException) {
			msg = mContext.getString(R.string.timeout);
		}

		// a general connection error has happened
		else {
			// Also covers JSON parse errors and malformed URLs.
			msg = mContext.getString(R.string.default_connection_error);
		}
		return msg;
	}

	/**
	 * This method can be overwritten to customize the dialog which is shown after
	 * an error has occurred
	 * @param error error which should be shown to the user
	 * @return Runnable which shows the dialog
	 */
	public Runnable createDialogRunnable(final String error) {
		// Overridable to change the dialog. The default requires mContext to be a BaseActivity.
		return new Runnable() {
			@Override
			public void run() {
				((BaseActivity) mContext).showDialog(ErrorDialog.newInstance(error));
			}
		};
	}

	/**
	 * Posts the error to the message queue of the main thread
	 * @param error error to be posted
	 */
	private void postErrorRunnable(String error) {
		// Posting to the main looper works from any calling thread and shows the dialog after
		// onLoadFinished has returned.
		Handler h = new Handler(Looper.getMainLooper());
		Runnable runnable = createDialogRunnable(error);
		h.post(runnable);
	}
}
