/*
 * Stand-in for the Fabric SDK: Fabric.with starts the given kits once and records them. Nothing is
 * sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    /**
     * Starts the given kits with the application context. A kit whose identifier is already
     * running is not started again.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            if (getKit(kit.getIdentifier()) == null) {
                kit.onStart(context.getApplicationContext());
                singleton.kits.add(kit);
            }
        }
        return singleton;
    }

    /**
     * @return the running kit with the given identifier, or null
     */
    private static Kit getKit(String identifier) {
        if (singleton == null) {
            return null;
        }
        for (Kit kit : singleton.kits) {
            if (kit.getIdentifier().equals(identifier)) {
                return kit;
            }
        }
        return null;
    }
}
