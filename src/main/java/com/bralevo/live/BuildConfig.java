package com.bralevo.live;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.samplecasino.livecasino";
    public static final String BUILD_TYPE = "release";
    public static final String CONFIGURATION_FILE_NAME = "samplecasino.json";
    public static final boolean DEBUG = false;
    public static final boolean DISABLE_WRAPPED_GAMES = false;
    public static final String FLAVOR = "samplecasino";
    public static final boolean HTML_PREVIEW = false;
    public static final boolean SHOW_VIDEO_ERRORS = true;
    public static final int VERSION_CODE = 20070026;
    public static final String VERSION_NAME = "20.7.0.26";
}
