package com.velrato.mobile.sku.kj.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.velrato.mobile.sku.kj.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "BAI_DU";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "1.0.11";
}
