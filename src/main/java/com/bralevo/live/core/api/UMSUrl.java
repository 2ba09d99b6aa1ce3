package com.bralevo.live.core.api;

/**
 * A URL template of the UMS, with the type it was asked for.
 */
public class UMSUrl {

    public final String type;
    public final String url;

    public UMSUrl(String type, String url) {
        this.type = type;
        this.url = url;
    }
}
