package com.bralevo.live.analytics.managers;

import com.appsflyer.AppsFlyerLib;
import com.bralevo.live.utils.U;

import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps the install's attribution for the registration page: the conversion data is stored as a
 * script (CommonApplication.registerScript) that hands the attribution to the page's
 * window.reloadAffData when the page defines it. A failed conversion stores an organic
 * attribution, so a script is always stored.
 */
public class SiaAppsflyerDataManager extends AppsflyerDataManager {

    private static final String[] ATTRIBUTION_KEYS = {
            "af_status", "media_source", "campaign", "adset", "af_sub1", "af_sub2", "clickid"
    };

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> map) {
        super.onInstallConversionDataLoaded(map);
        JSONObject attribution = new JSONObject();
        for (String key : ATTRIBUTION_KEYS) {
            String value = map.get(key);
            if (value != null) {
                put(attribution, key, value);
            }
        }
        saveAttribution(attribution);
    }

    @Override
    public void onInstallConversionFailure(String errorMessage) {
        super.onInstallConversionFailure(errorMessage);
        JSONObject attribution = new JSONObject();
        put(attribution, "af_status", "Organic");
        saveAttribution(attribution);
    }

    private void saveAttribution(JSONObject attribution) {
        put(attribution, "appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(U.context()));
        U.app().setRegisterScript("javascript: try {if (typeof window.reloadAffData !== \"undefined\"){window.reloadAffData("
                + attribution + ");}} catch (e){}");
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
