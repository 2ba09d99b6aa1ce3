/*
 * Hands the terms-and-conditions browsing, UMS player and login info, and change-password requests
 * to the LoginAPI parent on the Android main thread. These run inline on that thread and are
 * posted otherwise, so callers may be on any thread.
 */
package com.bralevo.live.api.impl;

import android.os.Handler;
import android.os.Looper;

import com.bralevo.live.core.CoreAPI;
import com.bralevo.live.core.api.UMSLoginResponseInfo;
import com.bralevo.live.core.api.UMSPlayerInfo;
import com.bralevo.live.logic.EventQueue;
import com.bralevo.live.utils.model.TermsAndCondition;

public final class GeneratedLoginAPI extends LoginAPI {
    private Handler handler;

    public GeneratedLoginAPI(CoreAPI core, EventQueue queue) {
        super(core, queue);
        init();
    }

    private void runOnUIThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // The lambda holds the caller's argument reference rather than a copy, so the parent
            // reads the object only when the post runs.
            handler.post(action);
        }
    }

    @Override
    public void browseToTermsAndConditions(TermsAndCondition termsAndConditions) {
        runOnUIThread(() -> super.browseToTermsAndConditions(termsAndConditions));
    }

    @Override
    public void onUMSPlayerInfo(UMSPlayerInfo playerInfo) {
        runOnUIThread(() -> super.onUMSPlayerInfo(playerInfo));
    }

    @Override
    public void onUMSLoginInfo(UMSLoginResponseInfo loginResponseInfo) {
        runOnUIThread(() -> super.onUMSLoginInfo(loginResponseInfo));
    }

    @Override
    public void onChangePasswordRequested() {
        runOnUIThread(() -> super.onChangePasswordRequested());
    }

    private void init() {
        // This is set once from the constructor; runOnUIThread uses it only for calls made off the
        // main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }
}
