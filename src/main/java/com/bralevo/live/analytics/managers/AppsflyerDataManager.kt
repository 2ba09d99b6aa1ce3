/*
 * Logs AppsFlyer install-conversion and app-open attribution callbacks to logcat, and picks a
 * handler from an AppsflyerType. getAppsflyerManager maps each type to a new handler instance. The
 * base methods here only log, and overrides must call super (CallSuper) before doing their own
 * work.
 */
package com.bralevo.live.analytics.managers

import android.support.annotation.CallSuper
import android.util.Log
import com.bralevo.live.config.enums.AppsflyerType

open class AppsflyerDataManager {

    companion object {

        val TAG = "AppsflyerDataManager"

        @JvmStatic
        fun getAppsflyerManager(appsflyerType: AppsflyerType): AppsflyerDataManager {
            // The when is used as an expression with no else, so it must cover every AppsflyerType
            // value; adding a constant there stops this compiling until a branch is added.
            return when (appsflyerType) {
                AppsflyerType.SIA -> SiaAppsflyerDataManager()
                AppsflyerType.SUNVEGAS -> SunvegasAppsflyierDataManager()
                AppsflyerType.GENERIC -> AppsflyerDataManager()
            }
        }
    }

    @CallSuper
    open fun onInstallConversionDataLoaded(map: MutableMap<String, String>) {
        Log.d(TAG, "============================================================================")
        // Each entry logs on its own line between the separators, so an empty map logs only the
        // two separator lines.
        map.forEach { (key, value) ->
            Log.d(TAG,  "AppsflyerCoralConversionData::conversionDataReceived [%s : %s]".format(key, value))
        }
        Log.d(TAG, "============================================================================")
    }

    @CallSuper
    open fun onInstallConversionFailure(errorMessage: String) {
        Log.d(TAG, "AppsflyerCoralConversionData::conversionFailed [%s]".format(errorMessage))
    }

    @CallSuper
    open fun onAppOpenAttribution(map: MutableMap<String, String>) {
        val LOG_TAG = "LOG_TAG"
        Log.d(TAG, "AppsFlyer : onAppOpenAttribution")
        // The attributes log under the literal tag LOG_TAG rather than TAG, so a logcat filter on
        // TAG shows only the header line.
        for (attrName in map.keys) Log.d(LOG_TAG, "attribute: " + attrName + " = " + map[attrName])
    }

    @CallSuper
    open fun onAttributionFailure(errorMessage: String) {
        // The error message itself is not logged here.
        Log.d(TAG, "AppsFlyer : onAttributionFailure")
    }
}
