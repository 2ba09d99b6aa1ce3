package com.bralevo.live.config;

import java.lang.reflect.Type;

/**
 * One option of the config screen: where it lives (category, key, type), how it is shown, and its
 * current value as JSON text (strings keep their quotes), or null when it has none.
 */
public class ConfigOptionHolder {

    public String value;

    /**
     * Null for an option without tags.
     */
    public final Tag[] tags;

    /**
     * HTML, empty when the option has no description.
     */
    public final String description;

    private final String key;

    private final Category category;

    private final Type type;

    private final String displayName;

    private ConfigOptionViewType<?, ?> viewType;

    public ConfigOptionHolder(String key, Category category, Type type, String description, Tag[] tags, String displayName) {
        this.key = key;
        this.category = category;
        this.type = type;
        this.description = description;
        this.tags = tags;
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * The declared type of the option field, with its type arguments.
     */
    public Type getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Null until a view type is set; the Android metadata sets one for every option.
     */
    public ConfigOptionViewType<?, ?> getViewType() {
        return viewType;
    }

    public void setViewType(ConfigOptionViewType<?, ?> viewType) {
        this.viewType = viewType;
    }
}
