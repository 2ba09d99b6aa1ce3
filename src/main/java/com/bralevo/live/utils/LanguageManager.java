package com.bralevo.live.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.bralevo.live.config.Config;

import java.util.Locale;

/**
 * Chooses the app's language and applies it. The language is the one the device is set to when
 * the app starts; the server and the web lobby get it as an ISO 639-1 code.
 */
public class LanguageManager {

    private final Locale locale;

    public LanguageManager(Resources resources, Config config) {
        this.locale = resources.getConfiguration().getLocales().get(0);
    }

    /**
     * Applies the chosen language to the context's resources.
     */
    public void updateLocale(Context context) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The language code sent to the server in the core's configuration, e.g. "en".
     */
    public String getLanguageForServer() {
        return getAdjustedLanguage();
    }

    /**
     * The language code with the old codes Java keeps for some languages replaced by the current
     * ISO 639-1 ones ("iw" gives "he", "in" gives "id", "ji" gives "yi").
     */
    public String getAdjustedLanguage() {
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        switch (language) {
            case "iw":
                return "he";
            case "in":
                return "id";
            case "ji":
                return "yi";
            default:
                return language;
        }
    }
}
