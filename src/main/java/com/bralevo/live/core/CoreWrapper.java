/*
 * Passes the app's requests to NativeCore through static methods. It routes the core's answers,
 * through the one listener handed over in create, to the session manager, the error handler,
 * navigation and the API objects of the current APIFactory. Temporary token requests are matched
 * to their answers by a request id. The id's callback waits in a concurrent map until the success
 * or failure answer removes it.
 */
package com.bralevo.live.core;

import com.bralevo.live.api.impl.APIFactory;
import com.bralevo.live.core.api.DynamicBalanceInfo;
import com.bralevo.live.core.api.GoldenChipBonus;
import com.bralevo.live.core.api.UMSLoginResponseInfo;
import com.bralevo.live.core.api.UMSPlayerInfo;
import com.bralevo.live.core.api.UMSUrl;
import com.bralevo.live.core.nativecore.NativeCore;
import com.bralevo.live.proto.common.BrokenGameInfo;
import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;
import com.bralevo.live.utils.model.TermsAndCondition;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's side of the native casino core. Requests go to the core; the core answers on its own
 * thread, and its answers are handed to the app's API objects (the current APIFactory's), to the
 * session manager and to navigation.
 */
public final class CoreWrapper {

    private static final String TAG = "CoreWrapper";

    /**
     * Receives the answer to a temporary token request.
     */
    public interface OnTokenReceivedCallback {
        void onTokenReceived(String token);

        /**
         * Called instead of onTokenReceived when the core reports failure. A request gets at most
         * one of the two calls, because its callback is removed from the map on the first answer.
         */
        void onTokenAcquiringFailed();
    }

    /**
     * Pending token callbacks by request id. The map is concurrent because requests add entries on
     * the caller's thread while answers remove them on the core's thread.
     */
    private static final Map<Integer, OnTokenReceivedCallback> tokenCallbacks = new ConcurrentHashMap<>();
    /**
     * getAndIncrement gives each request a distinct id, starting at 1, so two pending requests
     * never share a callback slot.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger(1);

    /**
     * Only static members, so no instances are made.
     */
    private CoreWrapper() {
    }

    /**
     * Starts the core with the server configuration (casino, language, client and device).
     */
    public static void create(String serverConfigJson) {
        Utils.logD(TAG, "create " + serverConfigJson);
        // LISTENER is the only listener passed to the core. Every answer handled below arrives
        // through it.
        NativeCore.create(serverConfigJson, LISTENER);
    }

    /**
     * Logs in to Live1 with the player's credentials.
     */
    public static void login(String username, String password) {
        NativeCore.login(username, password);
    }

    /**
     * Logs in to Live2 with the token of the Live1 login; the answer is the broken games list.
     */
    public static void loginLive2(String token) {
        NativeCore.loginLive2(token);
    }

    /**
     * Ends the Live2 session.
     */
    public static void closeLive2() {
        NativeCore.closeLive2();
    }

    /**
     * Asks for a temporary token of the given type for the player's own casino.
     */
    public static void requestTempToken(int tokenType, OnTokenReceivedCallback callback) {
        int requestId = nextRequestId.getAndIncrement();
        // The callback is stored before the request goes out, so an answer that comes back quickly
        // on the core's thread still finds it.
        tokenCallbacks.put(requestId, callback);
        NativeCore.requestTempToken(requestId, tokenType);
    }

    public static void requestUrls(String[] types, String creferrer) {
        NativeCore.requestUrls(types, creferrer);
    }

    /**
     * Tells the server that the player closed one of its dialogs.
     */
    public static void closeDialog(String dialogId, String actionId) {
        NativeCore.closeDialog(dialogId, actionId);
    }

    public static void logout() {
        NativeCore.logout();
    }

    /**
     * Drops every session of the core.
     */
    public static void reset() {
        NativeCore.reset();
    }

    /**
     * Looked up on every answer rather than cached, so answers reach whichever APIFactory the app
     * holds at that moment.
     */
    private static APIFactory apis() {
        return U.app().getApiFactory();
    }

    /**
     * Each callback only forwards its arguments. The only state it touches is tokenCallbacks,
     * which the token answers empty.
     */
    private static final NativeCore.Listener LISTENER = new NativeCore.Listener() {
        @Override
        public void onLoginSuccess(String sidLive1, String sidLive2, long sessionStartTime) {
            U.sessionManager().onLoginSuccess(sidLive1, sidLive2, sessionStartTime);
        }

        @Override
        public void onLoginFailed(int errorId) {
            U.sessionManager().onLoginFailed(errorId);
        }

        @Override
        public void onError(int errorId) {
            U.errorHandler().onCasinoError(errorId);
        }

        @Override
        public void onUMSLoginInfo(UMSLoginResponseInfo info) {
            apis().getLoginAPI().onUMSLoginInfo(info);
        }

        @Override
        public void onUMSPlayerInfo(UMSPlayerInfo info) {
            apis().getLoginAPI().onUMSPlayerInfo(info);
        }

        @Override
        public void onBalanceUpdated(long balance, String currency, String clientType, long balanceChange) {
            apis().getCommonAPI().onBalanceUpdated(balance, currency, clientType, balanceChange);
        }

        @Override
        public void onServerConfiguration(Map<String, String> config) {
            apis().getCommonAPI().onServerConfigurationReceived(config);
        }

        @Override
        public void onBrokenGamesList(List<BrokenGameInfo> brokenGames) {
            U.app().getNavigationManager().onBrokenGamesList(brokenGames);
        }

        @Override
        public void onTempToken(int requestId, String token) {
            // remove rather than get drops the entry once it is answered. An unknown or already
            // answered id finds null and is ignored.
            OnTokenReceivedCallback callback = tokenCallbacks.remove(requestId);
            if (callback != null) {
                callback.onTokenReceived(token);
            }
        }

        @Override
        public void onTempTokenFailed(int requestId) {
            // Same rule as onTempToken: the first answer for an id consumes the callback.
            OnTokenReceivedCallback callback = tokenCallbacks.remove(requestId);
            if (callback != null) {
                callback.onTokenAcquiringFailed();
            }
        }

        @Override
        public void onUmsUrls(UMSUrl[] urls) {
            // Answer to requestUrls. A failed request arrives in onUmsUrlsError instead.
            apis().getCommonAPI().onGetUmsUrls(urls);
        }

        @Override
        public void onUmsUrlsError() {
            apis().getCommonAPI().onGetUmsUrlsError();
        }

        @Override
        public void onCloseDialogNotification(String dialogId, String actionId) {
            apis().getCommonAPI().onCloseDialogNotification(dialogId, actionId);
        }

        @Override
        public void onGoldenBalanceUpdated(GoldenChipBonus[] bonuses) {
            apis().getCommonAPI().onGoldenBalanceUpdated(bonuses);
        }

        @Override
        public void onDynamicBalanceUpdated(DynamicBalanceInfo info) {
            apis().getCommonAPI().onDynamicBalanceUpdated(info);
        }

        @Override
        public void onShowMessageNotification(String message, boolean closeClient, int type) {
            apis().getCommonAPI().onShowMessageNotification(message, closeClient, type);
        }

        @Override
        public void onResponsibleGamingNotification(ResponsibleGamingNotification notification) {
            apis().getCommonAPI().onResponsibleGamingNotification(notification);
        }

        @Override
        public void browseToTermsAndConditions(TermsAndCondition termsAndConditions) {
            apis().getLoginAPI().browseToTermsAndConditions(termsAndConditions);
        }

        @Override
        public void onChangePasswordRequested() {
            apis().getLoginAPI().onChangePasswordRequested();
        }

        @Override
        public void setNickname(String nickname) {
            // Nickname and password outcomes go to the Live API, while the password change request
            // itself goes to the Login API.
            apis().getLiveAPI().setNickname(nickname);
        }

        @Override
        public void onPasswordChanged() {
            apis().getLiveAPI().onPasswordChanged();
        }

        @Override
        public void onChangePasswordError(int errorCode) {
            apis().getLiveAPI().onChangePasswordError(errorCode);
        }

        @Override
        public void onForcedLogout() {
            // A logout the server forces is passed on as logout(true). The player's own logout
            // goes out through the static logout method instead.
            apis().getLiveAPI().logout(true);
        }
    };
}
