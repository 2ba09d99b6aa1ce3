package com.bralevo.live.api.impl;

import com.bralevo.live.core.CoreWrapper;

/**
 * The calls on the Live2 (new live) session.
 */
public class NewLiveAPI {

    /**
     * Ends the Live2 session; used when this app version may no longer play.
     */
    public void shutdown() {
        CoreWrapper.closeLive2();
    }
}
