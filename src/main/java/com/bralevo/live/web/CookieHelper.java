package com.bralevo.live.web;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the cookies the web views hold.
 */
public final class CookieHelper {

    private CookieHelper() {
    }

    /**
     * @param url the URL whose cookies are wanted
     * @return the cookies that would be sent to {@code url}, name to value; empty when there are none
     */
    public static Map<String, String> getLoginCookies(String url) {
        Map<String, String> cookies = new HashMap<>();
        String header = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(header)) {
            return cookies;
        }
        // "name1=value1; name2=value2"; a value may itself hold '='.
        for (String cookie : header.split(";")) {
            int separator = cookie.indexOf('=');
            if (separator > 0) {
                cookies.put(cookie.substring(0, separator).trim(), cookie.substring(separator + 1).trim());
            }
        }
        return cookies;
    }
}
