package de.velrato.boschsi.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
