package com.bralevo.live.utils;

import java.util.Map;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Fills a URL with parameters. A key written in brackets ("[gameCode]") names a placeholder
     * and replaces it wherever it occurs. Another key replaces its placeholder "[key]" when the URL
     * has one; otherwise it is added to the query as key=value. Values go in as they are given, so
     * a value that needs encoding must be encoded by the caller.
     *
     * Example: "http://h/lobby?game=[gameCode]" with {[gameCode]=lobby, username=JOE} gives
     * "http://h/lobby?game=lobby&username=JOE".
     */
    public static String fillUrlParams(String url, Map<String, String> params) {
        StringBuilder result = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue() == null ? "" : param.getValue();
            boolean placeholderKey = key.startsWith("[") && key.endsWith("]");
            String placeholder = placeholderKey ? key : "[" + key + "]";
            if (result.indexOf(placeholder) >= 0) {
                replaceAll(result, placeholder, value);
            } else if (!placeholderKey) {
                // The pair goes at the end of the query, before any fragment.
                int end = result.indexOf("#");
                if (end < 0) {
                    end = result.length();
                }
                int query = result.indexOf("?");
                String separator = query >= 0 && query < end ? "&" : "?";
                result.insert(end, separator + key + "=" + value);
            }
        }
        return result.toString();
    }

    private static void replaceAll(StringBuilder text, String target, String replacement) {
        int index = text.indexOf(target);
        while (index >= 0) {
            text.replace(index, index + target.length(), replacement);
            index = text.indexOf(target, index + replacement.length());
        }
    }
}
