package com.bralevo.live.analytics;

import android.text.TextUtils;

import com.bralevo.live.config.Config;
import com.bralevo.live.utils.U;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings for the GCI SDK, which sets up the attribution tracking itself when it is used.
 */
public final class CoralAppsflyerHelper {

    public static final String PARAM_APPSFLYER_KEY = "appsflyerKey";
    public static final String PARAM_OUT_OF_STORE = "appsflyerOutOfStore";

    private CoralAppsflyerHelper() {
    }

    /**
     * The GCI SDK's start parameters: the AppsFlyer dev key and, when set, the out-of-store name.
     */
    public static Map<String, String> getInitializationParameters() {
        Config.Integration integration = U.config().integration;
        Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAM_APPSFLYER_KEY, integration.appsflyerKey == null ? "" : integration.appsflyerKey);
        if (!TextUtils.isEmpty(integration.appsflyerOutOfStoreName)) {
            parameters.put(PARAM_OUT_OF_STORE, integration.appsflyerOutOfStoreName);
        }
        return parameters;
    }
}
