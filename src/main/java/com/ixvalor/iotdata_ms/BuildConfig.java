package com.ixvalor.iotdata_ms;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.ixvalor.iotdata_durex";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.0.3";
    public static final int VERSION_CODE = 90;
}
