package com.bralevo.live.utils;

/**
 * Application usage tracking: each tracked event, with its value when it has one, goes to the
 * "ApplicationTracking" log.
 */
public enum ApplicationTracking {
    APPLICATION_LAUNCH,
    APPLICATION_FIRST_LAUNCH,
    ON_APP_LAUNCH,
    ORIENTATION_CHANGE,
    SHOW_INTRO,
    TAP_SKIP_INTRO;

    private static final String TAG = "ApplicationTracking";

    /**
     * The orientation reported with ORIENTATION_CHANGE.
     */
    public enum OrientationValue {
        LANDSCAPE,
        PORTRAIT
    }

    public static void track(ApplicationTracking event) {
        Utils.logD(TAG, "track " + event.name());
    }

    public static void track(ApplicationTracking event, OrientationValue value) {
        Utils.logD(TAG, "track " + event.name() + " " + value.name());
    }
}
