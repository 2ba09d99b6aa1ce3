package com.bralevo.live.config.ui;

import com.bralevo.live.config.CredentialsProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ready-made sets of option values with the test accounts that go with them. Preset values are
 * written the way the config screen shows stored values: JSON text, strings and enum names quoted.
 */
public class PresetsManger {

    /**
     * The test accounts by credentials key. The key is what is saved when a preset is chosen.
     */
    static final Map<String, CredentialsProvider> credentialsMap = new HashMap<>();

    static {
        credentialsMap.put("demo", new CredentialsProvider("demo####", "demo1234"));
        credentialsMap.put("tester", new CredentialsProvider("tester##", "test1234"));
    }

    static final List<Preset> presets = Collections.unmodifiableList(Arrays.asList(
            new Preset("Demo accounts", map(), "demo"),
            new Preset("No intro", map("showIntro", "false", "showSplash", "false"), "demo"),
            new Preset("Category page", map("categoryPageEnabled", "true"), "tester"),
            new Preset("Web login", map("webLoginEnabled", "true"), "tester"),
            new Preset("Production", map("type", "\"PRODUCTION\""), "demo")
    ));

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public interface PresetSelectedCallback {

        void onPresetSelected(PresetsManger.Preset preset);
    }

    public static class Preset {

        public final String name;

        /**
         * Option values by option key.
         */
        public final Map<String, String> config;

        public final String credentialsKey;

        Preset(String name, Map<String, String> config, String credentialsKey) {
            this.name = name;
            this.config = config;
            this.credentialsKey = credentialsKey;
        }

        public CredentialsProvider[] getCredentials() {
            return new CredentialsProvider[]{credentialsMap.get(credentialsKey)};
        }
    }
}
