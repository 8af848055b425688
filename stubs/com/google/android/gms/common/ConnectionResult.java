/*
 * Stand-in for Google Play services' ConnectionResult, which no registry serves: why a client
 * could not connect. The location stand-in always connects, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
