package io.gallero.sdk.core.licenseplate;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "io.gallero.sdk.core.licenseplate";
    public final static String BUILD_TYPE = "release";
}
