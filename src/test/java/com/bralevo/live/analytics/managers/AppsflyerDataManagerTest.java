/*
 * Checks how each AppsFlyer manager turns install conversion data into the registration script the
 * app stores. Each case hands a map to a manager from AppsflyerDataManager.getAppsflyerManager, or
 * reports a failure to it, then reads U.app().getRegisterScript() back and cuts the payload out.
 * The SIA payload is parsed as JSON and the Sunvegas payload as a URL whose query parameters are
 * checked. Every call overwrites the one stored script, so each assertion reads it right after the
 * call it checks.
 */
package com.bralevo.live.analytics.managers;

import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.bralevo.live.config.enums.AppsflyerType;
import com.bralevo.live.utils.U;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerDataManagerTest {

    /** Conversion data given to the manager of each AppsFlyer type stores its registration script. */
    @Test
    public void eachTypeStoresItsRegistrationScript() throws Exception {
        // The device's AppsFlyer ID is expected in every payload, as appsflyer_id for SIA and as
        // var10 or var2 for Sunvegas.
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(U.context());
        // The space in "spring sale" and the & in "k&1" only come back intact through
        // getQueryParameter if the Sunvegas URL encodes them.
        Map<String, String> data = Map.of("af_status", "Non-organic", "media_source", "google",
                "campaign", "spring sale", "clickid", "k&1", "af_sub1", "s1", "gclid", "g1", "is_first_launch", "true");

        // The generic type stores no script, so the stored value reads back as null.
        assertNull(loaded(AppsflyerType.GENERIC, data));
        // Of the seven keys given, gclid and is_first_launch are left out and the ID is added
        // last; comparing the whole string also fixes the key order.
        assertEquals("{\"af_status\":\"Non-organic\",\"media_source\":\"google\",\"campaign\":\"spring sale\","
                + "\"af_sub1\":\"s1\",\"clickid\":\"k&1\",\"appsflyer_id\":\"" + uid + "\"}",
                siaAttribution(loaded(AppsflyerType.SIA, data)).toString());
        Uri sunvegas = sunvegasUrl(loaded(AppsflyerType.SUNVEGAS, data));
        // Here campaign goes to member, clickid to channel and af_sub1 to var1, var2 stays empty,
        // and the ID sits in var10.
        assertEquals("spring sale|k&1|s1||g1|" + uid,
                fields(sunvegas) + "|" + sunvegas.getQueryParameter("gclid") + "|" + sunvegas.getQueryParameter("var10"));
    }

    /** Failures and organic installs store the organic attribution; Sunvegas media sources fill their own fields. */
    @Test
    public void organicFailureAndMediaSourceRules() throws Exception {
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(U.context());
        AppsflyerDataManager.getAppsflyerManager(AppsflyerType.SIA).onInstallConversionFailure("timeout");
        assertEquals("{\"af_status\":\"Organic\",\"appsflyer_id\":\"" + uid + "\"}",
                siaAttribution(U.app().getRegisterScript()).toString());

        AppsflyerDataManager.getAppsflyerManager(AppsflyerType.SUNVEGAS).onInstallConversionFailure("timeout");
        String failure = U.app().getRegisterScript();
        assertEquals("SV_App_AND_296086", sunvegasUrl(failure).getQueryParameter("var1"));
        // An organic conversion builds the same Sunvegas script as a failure, even with a media
        // source given.
        assertEquals(failure, loaded(AppsflyerType.SUNVEGAS, Map.of("af_status", "Organic", "media_source", "Twitter")));

        // A lower-case "non-organic" still counts; with is_fb set, var1 takes af_adset and var2
        // holds the ID.
        assertEquals("affmember01|DEFAULT|set|" + uid, fields(sunvegasUrl(loaded(AppsflyerType.SUNVEGAS, Map.of(
                "af_status", "non-organic", "is_fb", "true", "media_source", "Twitter", "af_adset", "set")))));
        // With neither is_fb nor an adset given, var1 becomes the media source joined to "_null".
        assertEquals("affmember01|DEFAULT|Twitter_null|" + uid, fields(sunvegasUrl(loaded(AppsflyerType.SUNVEGAS,
                Map.of("af_status", "Non-organic", "media_source", "Twitter")))));
        // Apple Search Ads takes channel from clickid and var1 from adset rather than af_adset.
        assertEquals("affmember01|k|a|" + uid, fields(sunvegasUrl(loaded(AppsflyerType.SUNVEGAS, Map.of("af_status",
                "Non-organic", "media_source", "Apple Search Ads", "campaign", "c", "adset", "a", "clickid", "k")))));
    }

    /**
     * Joins four parameters with "|" so one assertion checks them all; a missing one shows as
     * "null".
     */
    private static String fields(Uri url) {
        return url.getQueryParameter("member") + "|" + url.getQueryParameter("channel") + "|"
                + url.getQueryParameter("var1") + "|" + url.getQueryParameter("var2");
    }

    private static String loaded(AppsflyerType type, Map<String, String> data) {
        AppsflyerDataManager.getAppsflyerManager(type).onInstallConversionDataLoaded(data);
        return U.app().getRegisterScript();
    }

    private static JSONObject siaAttribution(String script) throws Exception {
        // Skips the 14 characters of "reloadAffData(" and ends before the last ");}}".
        return new JSONObject(script.substring(script.indexOf("reloadAffData(") + 14, script.lastIndexOf(");}}")));
    }

    private static Uri sunvegasUrl(String script) {
        // Skips the 12 characters of iframe.src=" and ends at the quote before ";iframe.onload".
        return Uri.parse(script.substring(script.indexOf("iframe.src=\"") + 12, script.indexOf("\";iframe.onload")));
    }
}
