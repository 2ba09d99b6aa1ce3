package com.bralevo.live.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebViewClient;

import com.bralevo.live.ui.LiveWebViewClient;

/**
 * Builds the web view clients of the in-app viewer and of the web login page.
 */
public final class WebViewClientFactory {

    private WebViewClientFactory() {
    }

    /**
     * @param context           the activity that starts the apps for external links
     * @param webLogin          true for the web login page: its URLs go to the login strategies
     * @param progressView      shown while a page loads; may be null
     * @param sslErrorHandler   called after the user declined a page with an SSL error
     * @param openExternalLinks non-http(s) links open outside the web view
     * @see LiveWebViewClient#LiveWebViewClient(Context, boolean, View, LiveWebViewClient.WebViewSslErrorHandler, boolean)
     */
    public static WebViewClient getWebViewClient(Context context, boolean webLogin, View progressView,
                                                 LiveWebViewClient.WebViewSslErrorHandler sslErrorHandler,
                                                 boolean openExternalLinks) {
        return new LiveWebViewClient(context, webLogin, progressView, sslErrorHandler, openExternalLinks);
    }
}
