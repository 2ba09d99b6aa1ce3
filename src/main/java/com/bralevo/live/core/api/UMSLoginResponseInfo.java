package com.bralevo.live.core.api;

/**
 * What the UMS answers about a login.
 */
public class UMSLoginResponseInfo {

    /** The player's previous login, "yyyy-MM-dd HH:mm:ss.000" in GMT. */
    public final String previousLoginTime;

    public UMSLoginResponseInfo(String previousLoginTime) {
        this.previousLoginTime = previousLoginTime;
    }
}
