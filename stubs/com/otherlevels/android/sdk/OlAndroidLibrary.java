/*
 * Stand-in for the OtherLevels SDK: init checks and records the options (a copy) and the
 * application context. Nothing is sent anywhere.
 */
package com.otherlevels.android.sdk;

import android.content.Context;

public class OlAndroidLibrary {

    private static Context context;
    private static Options options;

    private OlAndroidLibrary() {
    }

    /**
     * @throws IllegalArgumentException when the options carry no app key
     */
    public static synchronized void init(Context context, Options options) {
        if (options.appKey == null || options.appKey.isEmpty()) {
            throw new IllegalArgumentException("appKey is required");
        }
        Options copy = new Options();
        copy.appKey = options.appKey;
        copy.gcmSenderId = options.gcmSenderId;
        OlAndroidLibrary.context = context.getApplicationContext();
        OlAndroidLibrary.options = copy;
    }
}
