package com.bosch.si;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
