/*
 * Stand-in for the Fabric SDK: a kit that Fabric.with starts with the application context.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    private Context context;

    /**
     * Called once by Fabric.with with the application context.
     */
    protected void onStart(Context context) {
        this.context = context;
    }

    public abstract String getIdentifier();
}
