package com.bralevo.live.api.impl;

import com.bralevo.live.R;
import com.bralevo.live.core.CoreWrapper;
import com.bralevo.live.dialogs.DialogHelper;
import com.bralevo.live.ui.dialogs.CustomDialog;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

/**
 * The calls and callbacks of the player's Live session: temporary tokens, server dialogs, the
 * nickname, password changes and logout.
 */
public class LiveAPI {

    private static final String TAG = "LiveAPI";
    static final String PASSWORD_CHANGED_DIALOG = "PasswordChangedDialog";

    private final APIFactory factory;

    public LiveAPI(APIFactory factory) {
        this.factory = factory;
    }

    /**
     * Asks the core for a temporary token of the given type for the player's own casino.
     */
    public void requestTempTokenWithCallbackWithoutSystemId(CoreWrapper.OnTokenReceivedCallback callback, int tokenType) {
        CoreWrapper.requestTempToken(tokenType, callback);
    }

    /**
     * Tells the server that the player closed one of its dialogs.
     */
    public void closeDialog(CustomDialog.Source source, String tag, String actionId) {
        Utils.logD(TAG, "closeDialog " + source + " " + tag + " " + actionId);
        CoreWrapper.closeDialog(tag, actionId);
    }

    /**
     * The server set the player's nickname.
     */
    public void setNickname(String nickname) {
        U.app().getUserData().setNickname(nickname);
    }

    /**
     * The server changed the player's password as asked.
     */
    public void onPasswordChanged() {
        factory.getCommonAPI().stopLoadingAnimation();
        DialogHelper.showNotificationDialog(PASSWORD_CHANGED_DIALOG, R.string.message_password_changed);
    }

    /**
     * The server refused to change the password; the error's text is shown.
     */
    public void onChangePasswordError(int errorCode) {
        factory.getCommonAPI().stopLoadingAnimation();
        factory.getCommonAPI().showError(U.app().getCasinoErrorText(errorCode));
    }

    /**
     * Logs the player out and returns to the login screen. A forced logout comes from the server,
     * which has already ended the session; otherwise the core is told to end it.
     */
    public void logout(boolean forced) {
        if (!forced) {
            CoreWrapper.logout();
        }
        U.app().setLoggedIn(false);
        U.app().reset();
        U.app().getNavigationManager().goToLogin();
    }
}
