/*
 * Stand-in for the GCI SDK: startSDK records the application and the start parameters (a map of
 * string settings, as the app's CoralAppsflyerHelper.getInitializationParameters() supplies).
 * Nothing is sent anywhere.
 */
package com.galacoralinteractive.gci_sdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class GCISDK {

    private static final GCISDK instance = new GCISDK();

    private Application application;
    private Map<String, String> parameters;

    public static GCISDK getInstance() {
        return instance;
    }

    public synchronized void startSDK(Application application, Map<String, String> parameters) {
        this.application = application;
        this.parameters = new HashMap<>(parameters);
    }
}
