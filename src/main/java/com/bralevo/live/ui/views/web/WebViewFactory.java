package com.bralevo.live.ui.views.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.live.BuildConfig;

/**
 * Builds the app's web views with the settings every page of the app needs.
 */
public final class WebViewFactory {

    private WebViewFactory() {
    }

    /**
     * @return a new web view, set up with {@link #setupWebView(WebView)}, that keeps the links it
     * follows inside itself
     */
    public static WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        setupWebView(webView);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    /**
     * The app's pages run scripts, keep data in DOM storage and lay out for the device width.
     */
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
    }
}
