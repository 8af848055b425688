package de.velrato.boschsi.android.loader;

/**
 * This interface has to be implemented by a fragment or activity which are initializing a loader
 * over the BoschLoaderWrapper
 * @param <D> return type of the loader
 */
public interface LoaderCallback<D> {

	/**
	 * Will be called if neither an exception nor a backend error occurred while loading the data
	 * @param data data loaded by the loader
	 */
	void onSuccessfulResponse(D data);

	/**
	 * Will be called if an exception or a backend error occurred while loading the data
	 */
	void onErrorResponse();
}
