package com.bralevo.live.config;

/**
 * The config categories, one per public final category field of Config and one per map of
 * Parser.PreParsingConfig. toString() gives that field name, which is also the key of the
 * category's object in a config file and the suffix of its preferences file.
 */
public enum Category {

    FEATURES("features"),
    INTEGRATION("integration"),
    REGULATIONS("regulations"),
    SERVER("server"),
    DEBUG("debug"),
    URLS("urls"),
    INTERNAL("internal");

    private final String fieldName;

    Category(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String toString() {
        return fieldName;
    }
}
