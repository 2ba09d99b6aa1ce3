package com.bralevo.live.core.api;

/**
 * The player's account as the UMS reports it after login.
 */
public class UMSPlayerInfo {

    public final String username;
    /** The currency code of the account. */
    public final String currency;

    public UMSPlayerInfo(String username, String currency) {
        this.username = username;
        this.currency = currency;
    }
}
