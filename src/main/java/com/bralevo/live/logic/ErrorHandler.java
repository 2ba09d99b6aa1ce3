package com.bralevo.live.logic;

import android.content.res.Resources;

import com.bralevo.live.R;
import com.bralevo.live.api.impl.CommonAPI;

/**
 * Turns the casino's error ids into text in the app's language and shows the errors the core
 * reports. The text of id N is the string resource "casino_error_N"; an id without one gets the
 * generic text with the id in it.
 */
public class ErrorHandler {

    private final CommonAPI commonAPI;
    private volatile Resources resources;
    private volatile String packageName;

    public ErrorHandler(Resources resources, CommonAPI commonAPI) {
        this.commonAPI = commonAPI;
        init(resources);
    }

    /**
     * Reads the texts from these resources from now on (e.g. after the language changed).
     */
    public void init(Resources resources) {
        this.resources = resources;
        this.packageName = resources.getResourcePackageName(R.string.casino_error_unknown);
    }

    public String getCasinoErrorText(int errorId) {
        int textId = resources.getIdentifier("casino_error_" + errorId, "string", packageName);
        if (textId == 0) {
            return resources.getString(R.string.casino_error_unknown, errorId);
        }
        return resources.getString(textId);
    }

    /**
     * An error the core reports: any loading animation stops and the error's text is shown.
     */
    public void onCasinoError(int errorId) {
        commonAPI.stopLoadingAnimation();
        commonAPI.showError(getCasinoErrorText(errorId));
    }
}
