package com.bralevo.live.core.api;

/**
 * Live1 server request for what the server knows about the caller's IP address. It is written
 * with Gson as one JSON line; the server answers with one JSON line whose "data" object holds the
 * "country" (ISO code) of the address the request came from.
 */
public class GetIpInfoRequest {
    /** Names the request for the server, which dispatches on it. */
    private final String type = "GetIpInfoRequest";
    private String casino;

    public void setCasino(String casino) {
        this.casino = casino;
    }
}
