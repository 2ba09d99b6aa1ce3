/*
 * Moves CommonAPI callbacks onto a fixed thread before the parent class handles them. Server
 * configuration goes to a single background thread, and every other override goes to the Android
 * main thread. Each override only wraps the matching super call in a lambda, so the parent's logic
 * is unchanged and only the calling thread differs. The handler and executor are created by init
 * from the constructor, so callbacks must not arrive before construction ends.
 */
package com.bralevo.live.api.impl;

import android.os.Handler;
import android.os.Looper;

import com.bralevo.live.core.CoreAPI;
import com.bralevo.live.core.api.DynamicBalanceInfo;
import com.bralevo.live.core.api.GoldenChipBonus;
import com.bralevo.live.core.api.UMSUrl;
import com.bralevo.live.logic.EventQueue;
import com.bralevo.live.logic.bets.BalanceUnit;
import com.bralevo.live.rg.model.ResponsibleGamingNotification;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GeneratedCommonAPI extends CommonAPI {
    private Handler handler;
    private ExecutorService executor0;

    public GeneratedCommonAPI(CoreAPI core, EventQueue queue) {
        super(core, queue);
        init();
    }

    // Runs directly when already on the main thread, otherwise posts to it.
    private void runOnUIThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // A posted action waits behind earlier posts, so a caller off the main thread returns
            // before the parent method runs and cannot yet see its effect.
            handler.post(action);
        }
    }

    @Override
    public void setCurrency(String currency) {
        runOnUIThread(() -> super.setCurrency(currency));
    }

    @Override
    public void onBalanceUpdated(long balance, String currency, String clientType, long balanceChange) {
        runOnUIThread(() -> super.onBalanceUpdated(balance, currency, clientType, balanceChange));
    }

    @Override
    public void onBalanceUpdated(BalanceUnit balance, String currency, String clientType, long balanceChange) {
        runOnUIThread(() -> super.onBalanceUpdated(balance, currency, clientType, balanceChange));
    }

    @Override
    public void onGoldenBalanceUpdated(GoldenChipBonus[] availableBonuses) {
        runOnUIThread(() -> super.onGoldenBalanceUpdated(availableBonuses));
    }

    @Override
    public void onDynamicBalanceUpdated(DynamicBalanceInfo dynamicBalanceInfo) {
        runOnUIThread(() -> super.onDynamicBalanceUpdated(dynamicBalanceInfo));
    }

    @Override
    public void onDynamicBalanceUpdated(BalanceUnit balance, boolean gameBalance, boolean isLive2) {
        runOnUIThread(() -> super.onDynamicBalanceUpdated(balance, gameBalance, isLive2));
    }

    @Override
    public void stopTimer(int timerId) {
        runOnUIThread(() -> super.stopTimer(timerId));
    }

    @Override
    public void onShowMessageNotification(String message, boolean closeClient, int type) {
        runOnUIThread(() -> super.onShowMessageNotification(message, closeClient, type));
    }

    @Override
    public void onResponsibleGamingNotification(ResponsibleGamingNotification notification) {
        runOnUIThread(() -> super.onResponsibleGamingNotification(notification));
    }

    @Override
    public void onGetUmsUrls(UMSUrl[] urls) {
        runOnUIThread(() -> super.onGetUmsUrls(urls));
    }

    @Override
    public void onGetUmsUrlsError() {
        runOnUIThread(() -> super.onGetUmsUrlsError());
    }

    @Override
    public void onCloseDialogNotification(String dialogId, String actionId) {
        runOnUIThread(() -> super.onCloseDialogNotification(dialogId, actionId));
    }

    @Override
    public void onServerConfigurationReceived(Map<String, String> configElements) {
        // This override alone leaves the main thread: even a call made on the main thread is
        // handed to the executor and returns at once.
        runOnBackground(() -> super.onServerConfigurationReceived(configElements));
    }

    @Override
    public void showInitializationWarning(String reason) {
        runOnUIThread(() -> super.showInitializationWarning(reason));
    }

    private void runOnBackground(Runnable action) {
        // The single worker runs submitted actions one at a time in submission order. The returned
        // Future is dropped, so an exception thrown by the parent method stays inside it and is
        // not rethrown here.
        executor0.submit(action);
    }

    private void init() {
        // Binding the handler to the main looper makes its posts run on the main thread, whichever
        // thread built this object.
        this.handler = new Handler(Looper.getMainLooper());
        this.executor0 = Executors.newSingleThreadExecutor();
    }
}
