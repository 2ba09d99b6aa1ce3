/*
 * Coordinates navigation after login and gates the login screen through two ConditionalTask
 * instances. lobbyTask registers a Live1 condition and a Live2 condition, and its runnable calls
 * goToGameLobby. reset recreates it and pre-satisfies the Live1 condition in Live2 standalone
 * mode. loginTask registers intro and url-template conditions, plus an appsflyer condition when a
 * key is configured, and introFinished supplies its runnable. goToLobby builds the lobby web-game
 * URL from configuration, fetches two gameplay temp tokens one after the other, and then starts
 * WebgameActivity. initialize must run first, since it creates lobbyTask and stores the APIFactory
 * used by later calls.
 */
package com.bralevo.live.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bralevo.live.CommonApplication;
import com.bralevo.live.api.impl.APIFactory;
import com.bralevo.live.c2dm.OLGcmOnClickReceiver;
import com.bralevo.live.config.ui.UIConfigUtils;
import com.bralevo.live.core.CoreWrapper;
import com.bralevo.live.logic.Event;
import com.bralevo.live.logic.GameContext;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.proto.common.BrokenGameInfo;
import com.bralevo.live.proto.user.JackpotOfflineGame;
import com.bralevo.live.ui.activity.LoginActivity;
import com.bralevo.live.utils.ConditionalTask;
import com.bralevo.live.utils.KotlinUtils;
import com.bralevo.live.utils.StringUtils;
import com.bralevo.live.utils.TokenType;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;
import com.bralevo.live.webgame.WebgameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationManager {

    /**
     * Null until reset runs; each reset replaces it, so conditions satisfied on the old instance
     * are discarded.
     */
    private LoginConditionalTask lobbyTask;
    /**
     * Created on the first initialize; later initialize calls add conditions to this same instance
     * instead of replacing it.
     */
    private LoginActivityConditionTask loginTask;
    private APIFactory apiFactory;
    private List<JackpotOfflineGame> jackpotOfflineGames = new ArrayList<>();

    public static final String PARAM_LIVE2_TEMP_TOKEN = "live2ttoken";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_TEMP_TOKEN = "temptoken";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_CREFERER = "creferer";
    public static final String PARAM_WRAPPER_IDENTIFIER = "wrapperIdentifier";
    public static final String PARAM_DEPOSIT_URL = "deposit";
    public static final String PARAM_LAUNCH_ALIAS = "launch_alias";
    /**
     * Serves both as the placeholder text replaced in the web-game URL template and as a key in
     * the params map.
     */
    public static final String PARAM_GAME_CODE = "[gameCode]";
    public static final String DELEGATE_RUNTIME_CALLS = "delegateRuntimeCalls";

    /**
     * Satisfies the Live1 condition on lobbyTask, then starts the Live2 login with the Live1
     * session id; sidLive2 is not used.
     */
    public void onLive1LoginSuccess(String sidLive1, String sidLive2) {
        lobbyTask.onLive1LoggedIn();
        CoreWrapper.loginLive2(sidLive1);
    }

    /**
     * Marks the app as version-restricted and shuts down the new live API obtained from the stored
     * factory.
     */
    public void onVersionRestricted() {
        U.app().setVersionRestricted(true);
        this.apiFactory.getNewLiveApi().shutdown();
    }

    public void goToLobby(String launchAlias){
        final Map<String, String> params = new HashMap<>();
        CommonApplication app = U.app();

        String username = app.getUserData().getLogin();
        // The login is upper-cased only when the uppercaseUser feature is on.
        if(app.getConfig().features.uppercaseUser){
            username = username.toUpperCase();
        }
        params.put(PARAM_USERNAME, username);
        params.put(PARAM_GAME_CODE, "lobby");
        params.put(DELEGATE_RUNTIME_CALLS, "1");
        params.put(PARAM_LANGUAGE,  U.app().getLanguageManager().getAdjustedLanguage());
        params.put(PARAM_LANG,  U.app().getLanguageManager().getAdjustedLanguage());
        params.put(PARAM_WRAPPER_IDENTIFIER, "pt-native-app");
        // The regulation parameter is added only when regulations are enabled and flagged to be
        // passed to the platform.
        if(U.config().regulations.enabled() && U.config().regulations.shouldPassToPlatform) {
            params.put("regulation", U.config().regulations.regulation.newPlatformRegulationParam);
        }

        if(U.config().features.wrappedGamesPreview){
            params.put("preview", "1");
        }

        // A deposit URL is added only when multidomain is enabled and the cashier URL is non-null;
        // it is built from a template prepared with a null argument.
        if (U.config().isMultiDomainEnabled()) {
            String cashierUrl = Urls.AKATEK_CASHIER.getUrl();
            if (cashierUrl != null) {
                String fundingUrl = KotlinUtils.prepareUrlFromTemplate(null).buildUrl(Urls.AKATEK_CASHIER.getUrl());
                params.put(PARAM_DEPOSIT_URL, fundingUrl);
            }
        }
        if (!TextUtils.isEmpty(launchAlias)) {
            params.put(PARAM_LAUNCH_ALIAS, launchAlias);
        }

        // The referrer is URI-encoded before it goes into params.
        if (!TextUtils.isEmpty(U.app().getCreferrer())) {
            params.put(PARAM_CREFERER, Uri.encode(U.app().getCreferrer()));
        }

        if (!TextUtils.isEmpty(U.config().integration.urlRegulationConfiguration))
        {
            params.put("conf", U.config().integration.urlRegulationConfiguration);
        }

        // Two gameplay tokens are requested in sequence. This callback stores the first as
        // temptoken and then requests the second, whose callback stores it as live2ttoken, so the
        // URL is built only after both arrive. Both callbacks fill the same final params map.
        CoreWrapper.OnTokenReceivedCallback callback = new CoreWrapper.OnTokenReceivedCallback() {
            @Override
            public void onTokenReceived(String temptoken) {
                params.put(PARAM_TEMP_TOKEN, temptoken);
                CoreWrapper.OnTokenReceivedCallback callback = new CoreWrapper.OnTokenReceivedCallback() {
                    @Override
                    public void onTokenReceived(String temptoken) {
                        params.put(PARAM_LIVE2_TEMP_TOKEN, temptoken);

                        // The "[gameCode]" placeholder in the template becomes "lobby" before the
                        // params map is applied.
                        String url = U.WGconfig().getUrl().replace(PARAM_GAME_CODE, "lobby");
                        url = StringUtils.fillUrlParams(url, params);

                        Intent gameIntent = new Intent(U.context(), WebgameActivity.class);
                        // U.context() is the application context, so the start needs a new task.
                        gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        OLGcmOnClickReceiver.preparePushIntentData(gameIntent);
                        gameIntent.putExtra(WebgameActivity.Companion.getEXTRA_URL(), url);

                        U.handler().post(() -> U.context().startActivity(gameIntent));
                    }

                    @Override
                    public void onTokenAcquiringFailed() {

                    }
                };
                U.app().getApiFactory().getLiveAPI().requestTempTokenWithCallbackWithoutSystemId(callback, TokenType.GAMEPLAY.getType());
            }

            @Override
            public void onTokenAcquiringFailed() {
                Utils.logError(getClass().getSimpleName(), "Failed to acquire authentication token");
            }
        };
        U.app().getApiFactory().getLiveAPI().requestTempTokenWithCallbackWithoutSystemId(callback, TokenType.GAMEPLAY.getType());
    }

    /**
     * Rebuilds lobbyTask with both conditions pending. In Live2 standalone mode the Live1
     * condition is satisfied at once, so only the Live2 list is awaited.
     */
    public void reset() {
        this.lobbyTask = new LoginConditionalTask();

        if (UIConfigUtils.isLive2Standalone()) {
            this.lobbyTask.onLive1LoggedIn();
        }
    }

    /**
     * On the first call the constructor of loginTask registers its conditions. On later calls the
     * same three conditions are added to the existing task, with the appsflyer condition only when
     * a key is configured. apiFactory is stored last.
     */
    public void initialize(APIFactory apiFactory) {
        reset();
        if(loginTask == null){
            loginTask = new LoginActivityConditionTask();
        } else {
            loginTask.addCondition(LoginActivityConditionTask.GO_TO_WEB_LOGIN_CONDITION);
            loginTask.addCondition(LoginActivityConditionTask.URLTEMPLATES_CONDITION);
            if(!TextUtils.isEmpty(U.config().integration.appsflyerKey))
            {
                loginTask.addCondition(LoginActivityConditionTask.APPSFLYER_DATA_CONDITION);
            }
        }
        this.apiFactory = apiFactory;
    }

    /**
     * The list contents are not read; its arrival alone satisfies the Live2 condition. lobbyTask
     * must already exist through reset.
     */
    public void onBrokenGamesList(List<BrokenGameInfo> brokenGameInfoList) {
        Utils.logD("Broken game", "onBrokenGamesList Live2");
        lobbyTask.onNewLiveLoggedIn();
    }

    /**
     * Runs a chain of three calls (finishBrokenGamesProcessing, onLoginSuccessful, goToGameLobby)
     * that ends in the lobby.
     */
    void processBrokenGame() {
        finishBrokenGamesProcessing();
    }

    private void finishBrokenGamesProcessing() {
        onLoginSuccessful();
    }

    private void onLoginSuccessful() {
        goToGameLobby();
    }

    /**
     * Requires apiFactory from initialize; it stops the loading animation and then sends the game
     * context to the lobby with a null alias.
     */
    public void goToGameLobby() {
        apiFactory.getCommonAPI().stopLoadingAnimation();
        GameContext.getInstance().goToLobby(null);
    }

    /**
     * Starts LoginActivity with push data copied into the intent, then resets lobbyTask so both
     * login conditions must be met again.
     */
    public void goToLogin() {
        Intent intent = new Intent();
        OLGcmOnClickReceiver.preparePushIntentData(intent);
        U.app().startNewActivity(LoginActivity.class, intent);
        reset();
    }

    public void onWaitingListAcceptOfferFailed() {
        U.eventQueue().postEvent(Event.EVENT_ON_TABLE_JOIN_FAILED);
    }

    /**
     * Each of these condition hooks forwards to loginTask, which exists only after initialize.
     */
    public void appsflyerConditionSuccess(){
        Log.d("LoginActivityCondition", "appsflyerConditionSuccess");
        loginTask.appsflyerConditionSuccess();
    }

    public void introConditionSuccess() {
        Log.d("LoginActivityCondition", "introConditionSuccess");
        loginTask.introConditionSuccess();
    }

    /**
     * Replaces the task's runnable, an empty lambda until now, with the caller's action.
     */
    public void introFinished(Runnable startLoginActivity){
        loginTask.setRunnableForStartLoginActivity(startLoginActivity);
    }

    public void umsConditionSuccess(){
        loginTask.urlTemplateConditionSuccess();
    }

    /**
     * Gates the lobby on two conditions, one for the Live1 login and one for the Live2
     * broken-games list; its runnable calls the outer goToGameLobby.
     */
    class LoginConditionalTask extends ConditionalTask {
        private static final String LIVE_2_GAMES_CONDITION = "LIVE_2_GAMES_CONDITION";
        private static final String LIVE_1_GAMES_CONDITION = "LIVE_1_GAMES_CONDITION";

        public LoginConditionalTask() {
            super(false, new Runnable() {
                @Override
                public void run() {
                    goToGameLobby();
                }
            });

            addCondition(LIVE_1_GAMES_CONDITION);
            addCondition(LIVE_2_GAMES_CONDITION);
        }

        public void onLive1LoggedIn() {
            onConditionSatisfied(LIVE_1_GAMES_CONDITION);
        }

        public void onNewLiveLoggedIn() {
            onConditionSatisfied(LIVE_2_GAMES_CONDITION);
        }
    }

    /**
     * Gates the start of the login activity on intro, url-template and, optionally, appsflyer
     * conditions; its runnable is set later through setRunnableForStartLoginActivity.
     */
    class LoginActivityConditionTask extends ConditionalTask{
        public static final String APPSFLYER_DATA_CONDITION = "APPSFLYER_DATA_CONDITION";
        public static final String GO_TO_WEB_LOGIN_CONDITION = "GO_TO_WEB_LOGIN_CONDITION";
        public static final String URLTEMPLATES_CONDITION = "URLTEMPLATES_CONDITION";

        public LoginActivityConditionTask() {
            super(false, () -> {});
            addCondition(GO_TO_WEB_LOGIN_CONDITION);
            // The appsflyer condition is registered only when a key is configured, the same rule
            // initialize applies when it adds conditions again.
            if(!TextUtils.isEmpty(U.config().integration.appsflyerKey)) {
                addCondition(APPSFLYER_DATA_CONDITION);
            }
            addCondition(URLTEMPLATES_CONDITION);
        }

        public void setRunnableForStartLoginActivity(Runnable runnable){
            this.runnable = runnable;
        }

        /**
         * These are private, yet the outer class calls them directly, as Java allows for members
         * of an inner class.
         */
        private void appsflyerConditionSuccess(){
            onConditionSatisfied(APPSFLYER_DATA_CONDITION);
        }

        private void introConditionSuccess(){
                onConditionSatisfied(GO_TO_WEB_LOGIN_CONDITION);
        }

        private void urlTemplateConditionSuccess(){
            onConditionSatisfied(URLTEMPLATES_CONDITION);
        }

    }
}
