/*
 * Stand-in for the Urban Airship SDK: takeOff records the application and the options the SDK runs
 * with; PushManager needs it to have happened. Nothing is sent anywhere.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {

    private static Application application;
    private static AirshipConfigOptions options;

    private UAirship() {
    }

    /**
     * @throws IllegalArgumentException when the options carry no production app key
     */
    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        if (options.productionAppKey == null || options.productionAppKey.isEmpty()) {
            throw new IllegalArgumentException("productionAppKey is required");
        }
        UAirship.application = application;
        UAirship.options = options;
    }

    public static synchronized boolean isFlying() {
        return application != null;
    }
}
