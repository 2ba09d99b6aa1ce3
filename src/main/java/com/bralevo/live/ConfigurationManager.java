package com.bralevo.live;

import android.text.TextUtils;

import com.bralevo.live.configuration.InitializationException;
import com.bralevo.live.configuration.NativeApplicationConfig;
import com.bralevo.live.configuration.regulations.RegulationsConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Applies the configuration the server sends after login (native_app_config): the native
 * application config (lobby URL templates, wrapped games) and the regulations content. A
 * configuration that fails to load is not applied at all; the previous one stays.
 */
public final class ConfigurationManager {

    private static final Gson GSON = new Gson();

    private static volatile NativeApplicationConfig nativeApplicationConfig;
    private static RegulationsConfig regulationsConfig;

    private ConfigurationManager() {
    }

    public static void initAppConfig(String appConfigJson) throws InitializationException {
        if (TextUtils.isEmpty(appConfigJson)) {
            throw new InitializationException(InitializationException.Entity.NATIVE_APP_CONFIG, "no native_app_config received");
        }
        NativeApplicationConfig config;
        try {
            config = GSON.fromJson(appConfigJson, NativeApplicationConfig.class);
        } catch (JsonParseException e) {
            throw new InitializationException(InitializationException.Entity.NATIVE_APP_CONFIG, e.getMessage());
        }
        if (config == null) {
            throw new InitializationException(InitializationException.Entity.NATIVE_APP_CONFIG, "native_app_config is empty");
        }
        // Regulations first: if they fail, the new application config is not applied either.
        getRegulationsConfig().load(config.getRegulations());
        nativeApplicationConfig = config;
    }

    /**
     * The config from the last native_app_config that loaded; null until one has.
     */
    public static NativeApplicationConfig getNativeApplicationConfig() {
        return nativeApplicationConfig;
    }

    /**
     * One instance for the app's lifetime, so views bound to it see each reload.
     */
    public static synchronized RegulationsConfig getRegulationsConfig() {
        if (regulationsConfig == null) {
            regulationsConfig = new RegulationsConfig();
        }
        return regulationsConfig;
    }
}
