package com.lorrato.heater.release.jeb;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
