/*
 * Runs casino error reports on the main thread. onCasinoError wraps the parent's
 * stop-loading-and-show step in a Runnable, which runs at once when called on the main thread and
 * is otherwise posted to a Handler bound to the main looper.
 */
package com.bralevo.live.logic;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.bralevo.live.api.impl.CommonAPI;

/**
 * Moves the errors the core reports onto the main thread.
 */
public final class GeneratedErrorHandler extends ErrorHandler {
    private Handler handler;

    public GeneratedErrorHandler(Resources resources, CommonAPI commonAPI) {
        super(resources, commonAPI);
        init();
    }

    private void runOnUIThread(Runnable action) {
        // When already on the main thread, the error shows before this call returns rather than on
        // a later loop pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    @Override
    public void onCasinoError(int errorId) {
        runOnUIThread(() -> super.onCasinoError(errorId));
    }

    private void init() {
        this.handler = new Handler(Looper.getMainLooper());
    }
}
