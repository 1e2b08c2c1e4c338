package com.videogo.ezlink;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.videogo.ezlink";
    @Deprecated
    public static final String APPLICATION_ID = "com.videogo.ezlink";
    public static final String FLAVOR = "openSdk";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BUILD_TYPE = "release";
}
