/*
 * Callback with one method, mapRefreshed, which takes no arguments.
 */
package de.velrato.boschsi.android.loader;

public interface MapRefreshedCallback {
	void mapRefreshed();
}
