package com.bralevo.live.config.enums;

/**
 * The market regulation a config is built for. newPlatformRegulationParam is the value the lobby
 * URL gets as its "regulation" parameter; NONE means no regulation applies.
 */
public enum Regulation {

    NONE(null),
    ITALY("it"),
    SPAIN("es");

    public final String newPlatformRegulationParam;

    Regulation(String newPlatformRegulationParam) {
        this.newPlatformRegulationParam = newPlatformRegulationParam;
    }
}
