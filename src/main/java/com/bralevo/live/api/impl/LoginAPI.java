package com.bralevo.live.api.impl;

import android.content.Intent;
import android.net.Uri;

import com.bralevo.live.R;
import com.bralevo.live.core.CoreAPI;
import com.bralevo.live.core.api.UMSLoginResponseInfo;
import com.bralevo.live.core.api.UMSPlayerInfo;
import com.bralevo.live.logic.Event;
import com.bralevo.live.logic.EventQueue;
import com.bralevo.live.logic.GameContext;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.model.TermsAndCondition;

/**
 * The callbacks of the login flow: terms and conditions, the player's and the login's UMS info,
 * and the server asking for a new password.
 */
public class LoginAPI {

    private final EventQueue eventQueue;

    public LoginAPI(CoreAPI core, EventQueue eventQueue) {
        this.eventQueue = eventQueue;
    }

    /**
     * The player must read the terms and conditions: their page opens in the browser.
     */
    public void browseToTermsAndConditions(TermsAndCondition termsAndConditions) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsAndConditions.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        U.context().startActivity(intent);
    }

    public void onUMSPlayerInfo(UMSPlayerInfo playerInfo) {
        GameContext.getInstance().setUmsPlayerInfo(playerInfo);
    }

    public void onUMSLoginInfo(UMSLoginResponseInfo loginResponseInfo) {
        GameContext.getInstance().setUmsLoginResponseInfo(loginResponseInfo);
    }

    /**
     * The server asks the player to change the password before playing.
     */
    public void onChangePasswordRequested() {
        eventQueue.postEvent(Event.EVENT_DIALOG_ERROR_SHOW, R.string.message_change_password_required);
    }
}
