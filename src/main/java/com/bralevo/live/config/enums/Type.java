package com.bralevo.live.config.enums;

/**
 * The kind of build a config is for. Every type but PRODUCTION shows the config tools on the
 * login screen.
 */
public enum Type {

    DEVELOPMENT,
    PRODUCTION
}
