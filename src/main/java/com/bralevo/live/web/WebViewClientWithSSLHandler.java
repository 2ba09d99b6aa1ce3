package com.bralevo.live.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.live.R;
import com.bralevo.live.dialogs.DialogHelper;
import com.bralevo.live.ui.LiveWebViewClient;
import com.bralevo.live.utils.U;

/**
 * This class is used as {@link android.webkit.WebViewClient} to handle SSL error.
 */
public class WebViewClientWithSSLHandler extends WebViewClient {

    private final LiveWebViewClient.WebViewSslErrorHandler sslErrorHandler;

    public WebViewClientWithSSLHandler(LiveWebViewClient.WebViewSslErrorHandler sslErrorHandler) {

        this.sslErrorHandler = sslErrorHandler;
    }

    /**
     * This method handles SSL error of the webview: the page is not loaded over a connection whose
     * certificate fails, and the user is told to contact support.
     *
     * @param view    the webview that received the error
     * @param handler the handler used to cancel the request
     * @param error   the SSL error
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handleNegativeSslErrorAction(handler);
    }

    /**
     * This method handles negative ssl action.
     *
     * @param handler the ssl handler to cancel the action
     */
    private void handleNegativeSslErrorAction(SslErrorHandler handler) {
        handler.cancel();
        DialogHelper.showNotificationDialog(
                "tag_ssl_error_contact_support",
                U.app().getResources().getString(R.string.ssl_error_contact_support, U.config().urls.customerSupport),
                sslErrorHandler::onSslError);
    }
}
