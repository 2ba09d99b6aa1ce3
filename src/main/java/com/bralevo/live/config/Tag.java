package com.bralevo.live.config;

/**
 * Topics that cut across the categories. The config screen shows one chip per constant and, with
 * chips selected, lists the options that carry all of them.
 */
public enum Tag {

    INTRO,
    LOGIN,
    LOBBY,
    WEB,
    NETWORK,
    TRACKING,
    REGULATION
}
