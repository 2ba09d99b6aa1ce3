package com.bralevo.live.utils.web;

import android.webkit.WebSettings;

import com.bralevo.live.utils.U;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the system web view that decide how the web games are shown.
 */
public final class WrappedGamesUtils {

    /** The engine version in the web view's user agent, the number after the engine token, e.g. ".../49.0.2623.105". */
    private static final Pattern ENGINE_VERSION = Pattern.compile("Chrome/(\\d+)");

    private WrappedGamesUtils() {
    }

    /**
     * @return the system web view's default user agent
     */
    public static String getUserAgentString() {
        return WebSettings.getDefaultUserAgent(U.context());
    }

    /**
     * @param minVersion the lowest major engine version the games run on
     * @return true when the system web view's major engine version is at least {@code minVersion};
     * false when its user agent names no engine version
     */
    public static boolean webViewIsCompatibleWith(int minVersion) {
        String userAgent = getUserAgentString();
        if (userAgent == null) {
            return false;
        }
        Matcher matcher = ENGINE_VERSION.matcher(userAgent);
        return matcher.find() && Integer.parseInt(matcher.group(1)) >= minVersion;
    }
}
