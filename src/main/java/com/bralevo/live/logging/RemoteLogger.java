package com.bralevo.live.logging;

import android.os.Build;
import android.util.Log;

import com.bralevo.live.BuildConfig;

/**
 * Log records meant for the operator's log collector. No collector is reachable from the app, so
 * each record goes to the device log under the tag "RemoteLogger", one line of "key=value" fields.
 */
public final class RemoteLogger {
    public static final String TAG = "RemoteLogger";

    private RemoteLogger() {
    }

    /**
     * Records the system web view of a device whose web view is too old for the games (or missing).
     *
     * @param message   the web view package's version, or that it is not found
     * @param userAgent the web view's user agent
     */
    public static void logWebViewVersion(String message, String userAgent) {
        Log.w(TAG, "event=webview_version"
                + " app=" + BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME
                + " device=" + Build.MANUFACTURER + " " + Build.MODEL
                + " sdk=" + Build.VERSION.SDK_INT
                + " message=\"" + message + "\""
                + " userAgent=\"" + userAgent + "\"");
    }
}
