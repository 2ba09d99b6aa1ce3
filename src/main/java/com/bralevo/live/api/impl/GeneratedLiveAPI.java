/*
 * Runs the nickname, password-change and logout callbacks of LiveAPI on the Android main thread.
 * They run inline when the caller is already on that thread; otherwise they are posted through a
 * main-looper handler that init sets up from the constructor.
 */
package com.bralevo.live.api.impl;

import android.os.Handler;
import android.os.Looper;

public final class GeneratedLiveAPI extends LiveAPI {
    private Handler handler;

    public GeneratedLiveAPI(APIFactory factory) {
        super(factory);
        init();
    }

    private void runOnUIThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    @Override
    public void setNickname(String nickname) {
        runOnUIThread(() -> super.setNickname(nickname));
    }

    @Override
    public void onPasswordChanged() {
        runOnUIThread(() -> super.onPasswordChanged());
    }

    @Override
    public void onChangePasswordError(int errorCode) {
        runOnUIThread(() -> super.onChangePasswordError(errorCode));
    }

    @Override
    public void logout(boolean forced) {
        // From a background thread this returns before the parent's logout has run.
        runOnUIThread(() -> super.logout(forced));
    }

    private void init() {
        this.handler = new Handler(Looper.getMainLooper());
    }
}
