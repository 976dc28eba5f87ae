package com.lorrato.heater.release;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
