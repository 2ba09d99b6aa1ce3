package com.bralevo.live.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads config files into a Config. A config file is a JSON object with one object per category,
 * keyed by category name ("features", "server", ...), holding option values by option name:
 * <pre>{"parent": "base.json", "features": {"showIntro": true}, "server": {"serverPort": 4000}}</pre>
 * The optional "parent" names a file that is read first, through the same opener, and that the
 * file's own values are put over. Parsing then puts the saved overrides over the file values and
 * fills the Config fields; options the files do not set keep the Config defaults.
 */
public class Parser {

    /**
     * Opens a config file by name: an asset on Android, a file of the config directory in the
     * command-line tool.
     */
    public interface StreamOpener {

        InputStream open(String name) throws IOException;
    }

    private static final String PARENT_KEY = "parent";

    final Gson gson = new Gson();

    private final ConfigPrefsInterface configPrefsInterface;

    private final StreamOpener opener;

    private final List<ConfigOptionHolder> metadata;

    public Parser(ConfigPrefsInterface configPrefsInterface, StreamOpener opener, List<ConfigOptionHolder> metadata) {
        this.configPrefsInterface = configPrefsInterface;
        this.opener = opener;
        this.metadata = metadata;
    }

    public ConfigPrefsInterface getConfigPrefsInterface() {
        return configPrefsInterface;
    }

    /**
     * The values of the named file (and of its parents), without the saved overrides.
     */
    public PreParsingConfig getPreParsingConfig(String fileName) {
        return preParse(readFile(fileName, opener));
    }

    /**
     * Parses a config file given by name or, when the text is a JSON object (starts with "{"), the
     * config document itself, as licensee files hold it.
     */
    public Config parse(String fileNameOrDocument) {
        String trimmed = fileNameOrDocument.trim();
        if (trimmed.startsWith("{")) {
            return parse(preParse(trimmed));
        }
        return parse(getPreParsingConfig(fileNameOrDocument));
    }

    /**
     * Puts the saved overrides into config (so config changes), then builds the Config from it.
     * Options unknown to this Config, and nulls for primitive options, are left out.
     */
    public Config parse(PreParsingConfig config) {
        configPrefsInterface.read(this, config, metadata);

        Config result = new Config();
        for (Category category : Category.values()) {
            Object section = ConfigUtils.getCategory(result, category);
            for (Map.Entry<String, ValueHolder> entry : config.get(category).entrySet()) {
                Field field;
                try {
                    field = section.getClass().getField(entry.getKey());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                Object value = gson.fromJson(entry.getValue().value, field.getGenericType());
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.set(section, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        CredentialsProvider savedCredentials = configPrefsInterface.getSavedCredentials();
        if (savedCredentials != null) {
            result.setCredentials(new CredentialsProvider[]{savedCredentials});
        }
        return result;
    }

    /**
     * Returns base with the values of changes put over it, as a new object.
     */
    public static PreParsingConfig mergeChanges(PreParsingConfig base, PreParsingConfig changes) {
        PreParsingConfig result = new PreParsingConfig();
        for (Category category : Category.values()) {
            result.get(category).putAll(base.get(category));
            result.get(category).putAll(changes.get(category));
        }
        return result;
    }

    /**
     * Reads the whole stream the opener gives for path as UTF-8 text.
     */
    public static String readFile(String path, StreamOpener opener) {
        try (InputStream in = opener.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config file " + path, e);
        }
    }

    /**
     * Turns a value typed on the config screen or saved in preferences into JSON for an option of
     * the given type. Strings and enum names may come bare (from lists) or quoted (as the screen
     * shows stored strings); other values are JSON text: true, 5, ["a","b"]. Null gives JSON null.
     */
    public JsonElement toJson(String value, Type type) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        boolean quoted = value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
        boolean text = type == String.class || (type instanceof Class && ((Class<?>) type).isEnum());
        if (text && !quoted) {
            return new JsonPrimitive(value);
        }
        try {
            return JsonParser.parseString(value);
        } catch (JsonParseException e) {
            return new JsonPrimitive(value);
        }
    }

    /**
     * The values of a config document (and of its parents), without the saved overrides.
     */
    private PreParsingConfig preParse(String document) {
        JsonObject root = JsonParser.parseString(document).getAsJsonObject();
        PreParsingConfig own = new PreParsingConfig();
        for (Category category : Category.values()) {
            JsonElement section = root.get(category.toString());
            if (section == null || !section.isJsonObject()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> entry : section.getAsJsonObject().entrySet()) {
                own.get(category).put(entry.getKey(), new ValueHolder(entry.getValue()));
            }
        }
        if (root.has(PARENT_KEY)) {
            return mergeChanges(getPreParsingConfig(root.get(PARENT_KEY).getAsString()), own);
        }
        return own;
    }

    /**
     * Option values by option name, one map per category, named after the category. The maps are
     * never null.
     */
    public static class PreParsingConfig {

        private final Map<String, ValueHolder> features = new HashMap<>();

        private final Map<String, ValueHolder> integration = new HashMap<>();

        private final Map<String, ValueHolder> regulations = new HashMap<>();

        private final Map<String, ValueHolder> server = new HashMap<>();

        private final Map<String, ValueHolder> debug = new HashMap<>();

        private final Map<String, ValueHolder> urls = new HashMap<>();

        private final Map<String, ValueHolder> internal = new HashMap<>();

        Map<String, ValueHolder> get(Category category) {
            switch (category) {
                case FEATURES:
                    return features;
                case INTEGRATION:
                    return integration;
                case REGULATIONS:
                    return regulations;
                case SERVER:
                    return server;
                case DEBUG:
                    return debug;
                case URLS:
                    return urls;
                case INTERNAL:
                    return internal;
                default:
                    throw new IllegalArgumentException("Unknown category " + category);
            }
        }
    }

    /**
     * One option value as JSON; toString() of value is its JSON text.
     */
    public static class ValueHolder {

        public final JsonElement value;

        public ValueHolder(JsonElement value) {
            this.value = value;
        }
    }
}
