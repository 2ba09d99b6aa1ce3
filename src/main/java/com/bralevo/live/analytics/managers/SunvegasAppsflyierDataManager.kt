/*
 * Turns AppsFlyer install conversion data into a tracking URL and stores it on the app object as a
 * JavaScript snippet that loads that URL in a hidden iframe. For non-organic installs, the
 * campaign, click id, sub ids and gclid are picked per media source. Organic installs and
 * conversion failures get a fixed URL that carries only the AppsFlyer UID. Each override runs the
 * base class logging first, and the snippet is only stored here, not run.
 */
package com.bralevo.live.analytics.managers

import com.appsflyer.AppsFlyerLib
import com.bralevo.live.utils.U
import java.net.URLEncoder

class SunvegasAppsflyierDataManager : AppsflyerDataManager() {

    override fun onInstallConversionDataLoaded(map: MutableMap<String, String>) {
        super.onInstallConversionDataLoaded(map)
        // The comparison ignores case, so "non-organic" also matches. A missing af_status gives a
        // null receiver, which compares false and takes the organic branch.
        if(map.get("af_status").equals("Non-organic", true)){
            var campaign = ""
            var aff_cl_sub = ""
            var subid1 = ""
            var subid2 = ""
            var gclid = ""
            val appsflyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(U.context())
            // Only the key's presence is checked, so is_fb=false also takes this branch.
            if(map.get("is_fb") != null) {
                campaign = map.get("campaign") ?: "affmember01"
                aff_cl_sub = map.get("clickid") ?: "DEFAULT"
                subid1 = map.get("adset") ?: map.get("af_adset") ?: "" // will look for adset  name first, af_adset next, then fallback
                subid2 = appsflyerUID
            }else if(map.get("media_source")?.contentEquals("snapchat_int") == true) {
                campaign = map.get("campaign") ?: "affmember01"
                aff_cl_sub = map.get("clickid") ?: "DEFAULT"
                subid1 = map.get("adset") ?: map.get("af_adset") ?: "SV_296086_FallBack" // will look for adset  name first, af_adset next, then fallback
                subid2 = appsflyerUID
            }
            else if(map.get("media_source")?.contentEquals("Twitter") == true) {
                campaign = map.get("campaign") ?: "affmember01"
                aff_cl_sub = map.get("clickid") ?: "DEFAULT"
                subid1 = map.get("adset") ?: map.get("af_adset") ?: "Twitter_null" // will look for adset  name first, af_adset next, then fallback
                subid2 = appsflyerUID
            }
            else if (map.get("media_source")?.contentEquals("doubleclick_int") == true || map.get("media_source")?.contentEquals("Apple Search Ads") == true){
                // search ads always use the default campaign
                campaign = "affmember01"
                aff_cl_sub = map.get("clickid") ?: "DEFAULT"
                subid1 = map.get("adset") ?: map.get("af_adset") ?: ""
                subid2 = appsflyerUID
            }else {
                campaign = map.get("campaign") ?: "affmember01"
                aff_cl_sub = map.get("clickid") ?: map.get("clickid") ?: "DEFAULT"
                // The generic branch reads af_sub1 and af_sub2 instead of the adset and UID, and
                // it is the only branch that sets gclid. The other branches send an empty gclid.
                subid1 = map.get("af_sub1") ?: ""
                subid2 = map.get("af_sub2") ?: ""
                gclid = map.get("gclid") ?: map.get("gclid") ?: ""
            }
            // The placeholders fill in order: member=campaign, channel=click id, gclid,
            // var1=subid1, var2=subid2, then var8, var10 (the UID) and var6. Only the first five
            // are URL-encoded, so a campaign of "summer sale" is sent as "summer+sale".
            saveUrlForNextUsage("https://online.brand.example/?member=%s&campaign=DEFAULT&channel=%s&gclid=%s&tab=MOBQUIOSNA&zone=60107359&lp=0&var1=%s&var2=%s&var8=%s&var10=%s&var6=%s"
                    .format(encodeParam(campaign),encodeParam(aff_cl_sub),encodeParam(gclid),encodeParam(subid1),encodeParam(subid2),"BrandAndroid",appsflyerUID,"DEFAULT"))
        } else
            saveUrlForNextUsage("https://online.brand.example/?member=affmember01&campaign=DEFAULT&channel=DEFAULT&tab=MOBQUIOSNA&zone=60107359&lp=0&var1=SV_App_AND_296086&var8=%s&var10=%s&var6=%s"
                    .format("BrandAndroid",AppsFlyerLib.getInstance().getAppsFlyerUID(U.context()),"DEFAULT"))
    }

    override fun onInstallConversionFailure(errorMessage: String) {
        super.onInstallConversionFailure(errorMessage)
        // A failure stores the same fixed URL as an organic install.
        saveUrlForNextUsage("https://online.brand.example/?member=affmember01&campaign=DEFAULT&channel=DEFAULT&tab=MOBQUIOSNA&zone=60107359&lp=0&var1=SV_App_AND_296086&var8=%s&var10=%s&var6=%s"
                .format("BrandAndroid",AppsFlyerLib.getInstance().getAppsFlyerUID(U.context()),"DEFAULT"))
    }

    /**
     * Spaces become "+" and other reserved characters become UTF-8 %XX escapes.
     */
    private fun encodeParam(value: String): String = URLEncoder.encode(value, "UTF-8")

    fun saveUrlForNextUsage(url: String) {
        // Each call overwrites the previous script, so the last conversion callback wins. Once the
        // iframe loads, it calls window.reloadAffData if that function exists and swallows any
        // error.
        U.app().registerScript = "javascript: var iframe=document.createElement('iframe');iframe.style.display=\"none\";iframe.src=\"" + url + "\";iframe.onload=function(){try {if (typeof window.reloadAffData !== \"undefined\"){window.reloadAffData();}} catch (e){}};document.body.appendChild(iframe);"
    }
}
