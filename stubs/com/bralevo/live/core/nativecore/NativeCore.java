/*
 * Stand-in for the native casino core library (the JNI library behind CoreWrapper) and the game
 * servers it talks to (Live1 with the UMS, Live2). It runs in process: every request is handled on
 * the core's own thread, which then calls the app back through the Listener, as the native core
 * does, answering as the servers would:
 *  - create connects and the server sends its configuration ("native_app_config" with the web
 *    lobby URL template), which the app needs before anyone logs in;
 *  - login: non-empty user name and password succeed with fresh session ids, followed by the UMS
 *    login info (previous login time), the UMS player info and the balance; an empty user name or
 *    password, or a password other than the one of the player's first login, fails with
 *    ERROR_INVALID_CREDENTIALS;
 *  - loginLive2 with the current Live1 session id answers the broken games list (none);
 *  - each temporary token request gets a fresh token while a Live1 session exists;
 *  - requestUrls answers the URL templates of the asked types that are configured;
 *  - closeDialog is confirmed with a close-dialog notification; logout, closeLive2 and reset end
 *    sessions.
 *
 * The back office's pushes, each sent on the core's thread and only while a player is logged in:
 * pushGoldenBalance, pushDynamicBalance, pushMessage, pushResponsibleGaming,
 * pushTermsAndConditions, pushChangePasswordRequest, pushNickname, pushPasswordChanged,
 * pushChangePasswordError and pushLogout (a forced logout, which also ends the sessions).
 *
 * Settings: a system property wins, else the value of the same key in core.properties (next to
 * this class on the class path):
 *  - core.urls.<TYPE>          URL template answered for UMS URL type TYPE (e.g. core.urls.UPDATE_JSON)
 *  - core.lobby.url            web lobby URL template sent in native_app_config
 *  - core.player.balance       a new player's balance, in cents
 *  - core.player.currency      the players' currency code
 *  - core.regulations          regulations content (JSON) sent in native_app_config; none when unset
 */
package com.bralevo.live.core.nativecore;

import com.bralevo.live.core.api.DynamicBalanceInfo;
import com.bralevo.live.core.api.GoldenChipBonus;
import com.bralevo.live.core.api.UMSLoginResponseInfo;
import com.bralevo.live.core.api.UMSPlayerInfo;
import com.bralevo.live.core.api.UMSUrl;
import com.bralevo.live.proto.common.BrokenGameInfo;
import com.bralevo.live.rg.model.ResponsibleGamingNotification;
import com.bralevo.live.utils.model.TermsAndCondition;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeCore {

    /** The user name or the password is wrong. */
    public static final int ERROR_INVALID_CREDENTIALS = 1;
    /** The request needs a session that does not exist. */
    public static final int ERROR_NO_SESSION = 3;
    /** The core was not created (no connection to the servers). */
    public static final int ERROR_COMMUNICATION = 1015;

    public static final String PROP_URLS_PREFIX = "core.urls.";
    public static final String PROP_LOBBY_URL = "core.lobby.url";
    public static final String PROP_PLAYER_BALANCE = "core.player.balance";
    public static final String PROP_PLAYER_CURRENCY = "core.player.currency";
    public static final String PROP_REGULATIONS = "core.regulations";

    /**
     * The callbacks of the core, called on the core's thread.
     */
    public interface Listener {
        void onLoginSuccess(String sidLive1, String sidLive2, long sessionStartTime);

        void onLoginFailed(int errorId);

        /** An error not tied to a request with its own failure callback. */
        void onError(int errorId);

        void onUMSLoginInfo(UMSLoginResponseInfo info);

        void onUMSPlayerInfo(UMSPlayerInfo info);

        void onBalanceUpdated(long balance, String currency, String clientType, long balanceChange);

        void onServerConfiguration(Map<String, String> config);

        void onBrokenGamesList(List<BrokenGameInfo> brokenGames);

        void onTempToken(int requestId, String token);

        void onTempTokenFailed(int requestId);

        void onUmsUrls(UMSUrl[] urls);

        void onUmsUrlsError();

        void onCloseDialogNotification(String dialogId, String actionId);

        void onGoldenBalanceUpdated(GoldenChipBonus[] bonuses);

        void onDynamicBalanceUpdated(DynamicBalanceInfo info);

        void onShowMessageNotification(String message, boolean closeClient, int type);

        void onResponsibleGamingNotification(ResponsibleGamingNotification notification);

        void browseToTermsAndConditions(TermsAndCondition termsAndConditions);

        void onChangePasswordRequested();

        void setNickname(String nickname);

        void onPasswordChanged();

        void onChangePasswordError(int errorCode);

        /** The server ended the player's session. */
        void onForcedLogout();
    }

    private static final class Player {
        String password;
        long balance;
        String lastLogin;
    }

    private static final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        Thread t = new Thread(runnable, "NativeCore");
        t.setDaemon(true);
        return t;
    });

    private static final Properties defaults = loadDefaults();

    // State below is touched only on the core's thread.
    private static Listener listener;
    private static JsonObject serverConfig;
    private static final Map<String, Player> players = new HashMap<>();
    private static String live1Session;
    private static String live2Session;

    private NativeCore() {
    }

    /**
     * Connects the core with the client's configuration (JSON: casinoName, language, clientType, ...);
     * the server answers with its own configuration.
     */
    public static void create(String serverConfigJson, Listener coreListener) {
        thread.execute(() -> {
            listener = coreListener;
            serverConfig = JsonParser.parseString(serverConfigJson).getAsJsonObject();
            dropSessions();

            Map<String, String> configuration = new HashMap<>();
            configuration.put("native_app_config", nativeAppConfig());
            listener.onServerConfiguration(configuration);
        });
    }

    public static void login(String username, String password) {
        thread.execute(() -> {
            if (serverConfig == null) {
                return;
            }
            if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                listener.onLoginFailed(ERROR_INVALID_CREDENTIALS);
                return;
            }
            Player player = players.get(username);
            if (player != null && !player.password.equals(password)) {
                listener.onLoginFailed(ERROR_INVALID_CREDENTIALS);
                return;
            }
            dropSessions();
            live1Session = UUID.randomUUID().toString();
            live2Session = UUID.randomUUID().toString();

            long now = System.currentTimeMillis();
            String loginTime = gmt(now);
            if (player == null) {
                player = new Player();
                player.password = password;
                player.balance = Long.parseLong(setting(PROP_PLAYER_BALANCE, "0"));
                players.put(username, player);
            }
            String previousLogin = player.lastLogin != null ? player.lastLogin : loginTime;
            player.lastLogin = loginTime;
            String currency = setting(PROP_PLAYER_CURRENCY, "");

            listener.onLoginSuccess(live1Session, live2Session, now);
            listener.onUMSLoginInfo(new UMSLoginResponseInfo(previousLogin));
            listener.onUMSPlayerInfo(new UMSPlayerInfo(username, currency));
            listener.onBalanceUpdated(player.balance, currency, clientType(), 0L);
        });
    }

    /**
     * Logs in to Live2 with the Live1 session id.
     */
    public static void loginLive2(String sidLive1) {
        thread.execute(() -> {
            if (live1Session == null || !live1Session.equals(sidLive1)) {
                listener.onError(ERROR_NO_SESSION);
                return;
            }
            listener.onBrokenGamesList(Collections.<BrokenGameInfo>emptyList());
        });
    }

    public static void closeLive2() {
        thread.execute(() -> live2Session = null);
    }

    public static void requestTempToken(int requestId, int tokenType) {
        thread.execute(() -> {
            if (live1Session == null) {
                listener.onTempTokenFailed(requestId);
            } else {
                listener.onTempToken(requestId, UUID.randomUUID().toString().replace("-", ""));
            }
        });
    }

    /**
     * Answers the configured URL templates of the asked types; an error when none of them has one.
     */
    public static void requestUrls(String[] types, String creferrer) {
        thread.execute(() -> {
            if (listener == null) {
                return;
            }
            List<UMSUrl> urls = new ArrayList<>();
            for (String type : types) {
                String url = setting(PROP_URLS_PREFIX + type, "");
                if (!url.isEmpty()) {
                    urls.add(new UMSUrl(type, url));
                }
            }
            if (urls.isEmpty()) {
                listener.onUmsUrlsError();
            } else {
                listener.onUmsUrls(urls.toArray(new UMSUrl[0]));
            }
        });
    }

    public static void closeDialog(String dialogId, String actionId) {
        thread.execute(() -> {
            if (listener != null) {
                listener.onCloseDialogNotification(dialogId, actionId);
            }
        });
    }

    public static void pushGoldenBalance(GoldenChipBonus[] bonuses) {
        push(() -> listener.onGoldenBalanceUpdated(bonuses));
    }

    public static void pushDynamicBalance(DynamicBalanceInfo info) {
        push(() -> listener.onDynamicBalanceUpdated(info));
    }

    public static void pushMessage(String message, boolean closeClient, int type) {
        push(() -> listener.onShowMessageNotification(message, closeClient, type));
    }

    public static void pushResponsibleGaming(ResponsibleGamingNotification notification) {
        push(() -> listener.onResponsibleGamingNotification(notification));
    }

    public static void pushTermsAndConditions(TermsAndCondition termsAndConditions) {
        push(() -> listener.browseToTermsAndConditions(termsAndConditions));
    }

    public static void pushChangePasswordRequest() {
        push(() -> listener.onChangePasswordRequested());
    }

    public static void pushNickname(String nickname) {
        push(() -> listener.setNickname(nickname));
    }

    public static void pushPasswordChanged() {
        push(() -> listener.onPasswordChanged());
    }

    public static void pushChangePasswordError(int errorCode) {
        push(() -> listener.onChangePasswordError(errorCode));
    }

    /** The server logs the player out: the sessions end and the app is told. */
    public static void pushLogout() {
        push(() -> {
            dropSessions();
            listener.onForcedLogout();
        });
    }

    /** Sends a push on the core's thread, while a player is logged in. */
    private static void push(Runnable send) {
        thread.execute(() -> {
            if (live1Session != null) {
                send.run();
            }
        });
    }

    public static void logout() {
        thread.execute(NativeCore::dropSessions);
    }

    public static void reset() {
        thread.execute(NativeCore::dropSessions);
    }

    private static void dropSessions() {
        live1Session = null;
        live2Session = null;
    }

    private static String clientType() {
        return serverConfig.has("clientType") ? serverConfig.get("clientType").getAsString() : "";
    }

    /**
     * The native application configuration: the web lobby URL template for every app version
     * (key "0.0.0.0" is the lowest version), and the regulations content when one is set.
     */
    private static String nativeAppConfig() {
        JsonObject version = new JsonObject();
        version.addProperty("url", setting(PROP_LOBBY_URL, ""));
        JsonObject wrappedGames = new JsonObject();
        wrappedGames.add("0.0.0.0", version);
        JsonObject config = new JsonObject();
        config.add("wrappedGames", wrappedGames);
        String regulations = setting(PROP_REGULATIONS, "");
        if (!regulations.isEmpty()) {
            config.add("regulations", JsonParser.parseString(regulations));
        }
        return config.toString();
    }

    private static String gmt(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private static String setting(String key, String fallback) {
        String value = System.getProperty(key);
        if (value == null) {
            value = defaults.getProperty(key, fallback);
        }
        return value;
    }

    private static Properties loadDefaults() {
        Properties properties = new Properties();
        try (InputStream in = NativeCore.class.getResourceAsStream("core.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("core.properties: " + e);
        }
        return properties;
    }
}
