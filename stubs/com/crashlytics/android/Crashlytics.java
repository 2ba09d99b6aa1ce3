/*
 * Stand-in for the Crashlytics kit of the Fabric SDK: a kit that Fabric.with starts and records
 * (see Fabric.getKit). It collects and sends nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static final String IDENTIFIER = "com.crashlytics.sdk.android:crashlytics";

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }
}
