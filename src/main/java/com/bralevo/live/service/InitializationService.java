package com.bralevo.live.service;

import android.content.Context;

import com.bralevo.live.CommonApplication;
import com.bralevo.live.R;
import com.bralevo.live.api.impl.CommonAPI;
import com.bralevo.live.core.api.UMSUrl;
import com.bralevo.live.logic.Urls;
import com.bralevo.live.utils.U;
import com.bralevo.live.utils.Utils;

/**
 * Initializes the app once it has started: asks the core for the UMS URL templates and fills
 * Urls with them. The application's initializationState follows: INITIALIZING while the request
 * runs, then INITIALIZED, or ERROR when the server could not give the templates (the app then
 * goes on without those URLs and warns the user). Either way the login screen's URL-template
 * condition is then met.
 */
public final class InitializationService {

    private static final String TAG = "InitializationService";

    private InitializationService() {
    }

    public static void start(Context context) {
        final CommonApplication app = U.app();
        app.setInitializationState(CommonApplication.InitializationState.INITIALIZING);
        final CommonAPI commonAPI = app.getApiFactory().getCommonAPI();
        commonAPI.requestUrls(Urls.types(), new CommonAPI.UmsUrlsCallback() {
            @Override
            public void onUmsUrls(UMSUrl[] urls) {
                Urls.fill(urls);
                Utils.logD(TAG, "URL templates received: " + urls.length);
                app.setInitializationState(CommonApplication.InitializationState.INITIALIZED);
                app.getNavigationManager().umsConditionSuccess();
            }

            @Override
            public void onUmsUrlsError() {
                Utils.logError(TAG, "URL templates not received");
                app.setInitializationState(CommonApplication.InitializationState.ERROR);
                commonAPI.showInitializationWarning(context.getString(R.string.message_initialization_warning));
                app.getNavigationManager().umsConditionSuccess();
            }
        });
    }
}
