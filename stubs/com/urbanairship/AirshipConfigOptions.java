/*
 * Stand-in for the Urban Airship SDK: the configuration the SDK takes off with, loaded from the
 * app's asset airshipconfig.properties (a properties file; key productionAppKey).
 */
package com.urbanairship;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AirshipConfigOptions {

    public static final String PROPERTIES_FILE = "airshipconfig.properties";

    private static final String TAG = "AirshipConfigOptions";

    public String productionAppKey;

    /**
     * Reads the asset airshipconfig.properties. A missing or unreadable asset gives options with
     * no key (the app then does not take off).
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        AirshipConfigOptions options = new AirshipConfigOptions();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(PROPERTIES_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            Log.w(TAG, "Cannot read " + PROPERTIES_FILE + ": " + e);
            return options;
        }
        String key = properties.getProperty("productionAppKey");
        options.productionAppKey = key == null ? null : key.trim();
        return options;
    }
}
