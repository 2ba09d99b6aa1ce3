package com.bralevo.live.config;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds and fills the option metadata of the config screen from the Config class, the config
 * files and the running config.
 */
public class ConfigUtils {

    /**
     * One holder per option (public non-final instance field of a category), grouped by category
     * in Category order, with no view types and no values.
     */
    public static List<ConfigOptionHolder> retrieveMetadata() {
        List<ConfigOptionHolder> result = new ArrayList<>();
        for (Category category : Category.values()) {
            for (Field field : getCategoryField(category).getType().getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers)) {
                    continue;
                }
                Option option = field.getAnnotation(Option.class);
                String description = option != null ? option.description() : "";
                Tag[] tags = option != null && option.tags().length > 0 ? option.tags() : null;
                result.add(new ConfigOptionHolder(field.getName(), category, field.getGenericType(),
                        description, tags, displayName(field.getName())));
            }
        }
        return result;
    }

    /**
     * Sets each option's value to the JSON text config holds for it. Options config does not hold
     * keep their value.
     */
    public static void updateMetadataWithValues(List<ConfigOptionHolder> metadata, Parser.PreParsingConfig config) {
        for (ConfigOptionHolder holder : metadata) {
            Parser.ValueHolder valueHolder = config.get(holder.getCategory()).get(holder.getKey());
            if (valueHolder != null) {
                holder.value = valueHolder.value.isJsonNull() ? null : valueHolder.value.toString();
            }
        }
    }

    /**
     * Gives the options that still have no value (no file or override sets them) the value the
     * running config uses, so the screen shows the defaults too.
     */
    public static void updateMetadataWithCurrentConfig(List<ConfigOptionHolder> metadata, Config config, Parser parser) {
        for (ConfigOptionHolder holder : metadata) {
            if (holder.value != null) {
                continue;
            }
            Object section = getCategory(config, holder.getCategory());
            try {
                Object current = section.getClass().getField(holder.getKey()).get(section);
                JsonElement json = parser.gson.toJsonTree(current);
                if (!json.isJsonNull()) {
                    holder.value = json.toString();
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The options whose key or display name contains chars, ignoring case, in list order.
     */
    public static List<ConfigOptionHolder> filter(List<ConfigOptionHolder> metadata, CharSequence chars) {
        String query = chars.toString().toLowerCase(Locale.US);
        List<ConfigOptionHolder> result = new ArrayList<>();
        for (ConfigOptionHolder holder : metadata) {
            if (holder.getKey().toLowerCase(Locale.US).contains(query)
                    || holder.getDisplayName().toLowerCase(Locale.US).contains(query)) {
                result.add(holder);
            }
        }
        return result;
    }

    /**
     * The option with this key, or null. Keys are unique across categories.
     */
    public static ConfigOptionHolder findByKey(String key, List<ConfigOptionHolder> metadata) {
        for (ConfigOptionHolder holder : metadata) {
            if (holder.getKey().equals(key)) {
                return holder;
            }
        }
        return null;
    }

    public static void putValueToConfig(String key, Category category, Parser.ValueHolder valueHolder, Parser.PreParsingConfig config) {
        config.get(category).put(key, valueHolder);
    }

    /**
     * The @SerializedName of an enum constant, which names it in config files, or null.
     */
    public static SerializedName getSerializedNameAnnotation(Enum<?> value) {
        try {
            return value.getDeclaringClass().getField(value.name()).getAnnotation(SerializedName.class);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    static Field getCategoryField(Category category) {
        try {
            return Config.class.getField(category.toString());
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Config has no category " + category, e);
        }
    }

    static Object getCategory(Config config, Category category) {
        try {
            return getCategoryField(category).get(config);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "showIntroAlways" gives "Show intro always", "enableSSL" gives "Enable SSL".
     */
    private static String displayName(String key) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (i == 0) {
                name.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c) && !Character.isUpperCase(key.charAt(i - 1))) {
                // An acronym ("enableSSL") keeps its capitals.
                boolean acronym = i + 1 < key.length() && Character.isUpperCase(key.charAt(i + 1));
                name.append(' ').append(acronym ? c : Character.toLowerCase(c));
            } else {
                name.append(c);
            }
        }
        return name.toString();
    }
}
