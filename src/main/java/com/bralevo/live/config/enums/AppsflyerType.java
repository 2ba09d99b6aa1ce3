package com.bralevo.live.config.enums;

/**
 * Selects the manager that handles the install conversion data. AppsflyerDataManager maps
 * these with an exhaustive when, so the set of constants is fixed.
 */
public enum AppsflyerType {

    SIA,
    SUNVEGAS,
    GENERIC
}
