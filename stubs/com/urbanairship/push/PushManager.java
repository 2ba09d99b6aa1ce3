/*
 * Stand-in for the Urban Airship SDK's push manager: records whether push is enabled and the
 * alias the device is registered under. Both need UAirship.takeOff first. Nothing is sent anywhere.
 */
package com.urbanairship.push;

import com.urbanairship.UAirship;

public class PushManager {

    private static final PushManager shared = new PushManager();

    private boolean pushEnabled;
    private String alias;

    private PushManager() {
    }

    public static PushManager shared() {
        return shared;
    }

    /**
     * @throws IllegalStateException before UAirship.takeOff
     */
    public static void enablePush() {
        checkFlying();
        synchronized (shared) {
            shared.pushEnabled = true;
        }
    }

    /**
     * @throws IllegalStateException before UAirship.takeOff
     */
    public synchronized void setAlias(String alias) {
        checkFlying();
        this.alias = alias;
    }

    private static void checkFlying() {
        if (!UAirship.isFlying()) {
            throw new IllegalStateException("UAirship.takeOff must be called first");
        }
    }
}
