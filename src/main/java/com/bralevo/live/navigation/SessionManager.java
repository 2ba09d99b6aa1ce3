package com.bralevo.live.navigation;

import com.bralevo.live.CommonApplication;
import com.bralevo.live.core.CoreWrapper;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

/**
 * Logs the player in through the core and keeps the session's start time. The login's user data
 * is set by the caller (CommonApplication.setUserData) before login; it is saved once the login
 * succeeds.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";

    /**
     * Logs in: the app enters the login-requested state, the loading animation shows and the core
     * is asked to log in. The answer arrives in onLoginSuccess or onLoginFailed.
     */
    public void login(String username, String password) {
        Utils.logD(TAG, "login " + username);
        U.app().onLoginRequested();
        U.app().getApiFactory().getCommonAPI().showLoadingAnimation();
        CoreWrapper.login(username, password);
    }

    /**
     * Sets the start of the player's session (milliseconds since the epoch).
     */
    public void setSessionTimeStartTimes(long sessionStartTimestamp) {
        U.app().getPlayersSessionTime().setTime(sessionStartTimestamp);
    }

    /**
     * The core logged the player in to Live1: the session starts, the app is logged in, the user
     * data is saved and navigation goes on to the Live2 login.
     */
    public void onLoginSuccess(String sidLive1, String sidLive2, long sessionStartTime) {
        U.handler().post(() -> {
            setSessionTimeStartTimes(sessionStartTime);
            U.app().getUserData().setLoginToken(sidLive1);
            U.app().onLoggedIn();
            CommonApplication.Companion.saveUserData();
            U.app().getNavigationManager().onLive1LoginSuccess(sidLive1, sidLive2);
        });
    }

    /**
     * The core refused the login: the app is logged out again and the error is shown.
     */
    public void onLoginFailed(int errorId) {
        U.handler().post(() -> {
            U.app().setLoggedIn(false);
            U.errorHandler().onCasinoError(errorId);
        });
    }
}
