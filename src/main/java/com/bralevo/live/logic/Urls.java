package com.bralevo.live.logic;

import com.bralevo.live.core.api.UMSUrl;
import com.bralevo.live.utils.KotlinUtils;
import com.bralevo.live.utils.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URLs the app takes from the server's UMS URL templates. Each one is null until the
 * templates have arrived (and stays null when the server has none for it).
 */
public enum Urls {
    /** The cashier (deposit) page opened from the web lobby when multidomain is on. */
    AKATEK_CASHIER,
    /** The JSON that describes the latest app version. */
    UPDATE_JSON,
    /** The APK of the latest app version. */
    UPDATE_APK,
    /** The login page shown on the login screen when web login is on. */
    WEB_LOGIN;

    private volatile String url;

    /**
     * @return the URL template the server gave for this type, or null
     */
    public String getUrl() {
        return url;
    }

    /**
     * The types to ask the server for.
     */
    public static String[] types() {
        Urls[] values = values();
        String[] types = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            types[i] = values[i].name();
        }
        return types;
    }

    /**
     * Takes the templates the server answered. A type missing from the answer loses its URL.
     */
    public static void fill(UMSUrl[] umsUrls) {
        for (Urls value : values()) {
            value.url = null;
        }
        for (UMSUrl umsUrl : umsUrls) {
            for (Urls value : values()) {
                if (value.name().equals(umsUrl.type)) {
                    value.url = umsUrl.url;
                }
            }
        }
    }

    /**
     * Every type with its template and the URL the template gives for the current player; both
     * are empty for a type without a template.
     */
    public static Map<String, Pair<String, String>> getUMSMap() {
        Map<String, Pair<String, String>> map = new LinkedHashMap<>();
        KotlinUtils.UrlTemplateBuilder builder = KotlinUtils.prepareUrlFromTemplate(null);
        for (Urls value : values()) {
            String template = value.url;
            map.put(value.name(), template == null
                    ? Pair.create("", "")
                    : Pair.create(template, builder.buildUrl(template)));
        }
        return map;
    }
}
