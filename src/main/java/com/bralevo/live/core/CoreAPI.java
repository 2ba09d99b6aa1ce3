package com.bralevo.live.core;

/**
 * The core calls the API objects make.
 */
public class CoreAPI {

    /**
     * Drops every session of the core.
     */
    public void reset() {
        CoreWrapper.reset();
    }

    /**
     * Asks for the UMS URL templates of the given types; the answer goes to
     * CommonAPI.onGetUmsUrls (or onGetUmsUrlsError).
     */
    public void requestUrls(String[] types, String creferrer) {
        CoreWrapper.requestUrls(types, creferrer);
    }
}
