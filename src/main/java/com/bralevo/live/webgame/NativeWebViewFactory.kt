/*
 * Builds the WebView and the JavaScript message receiver for the native WebView implementation.
 * createWebView starts from the shared WebViewFactory setup and then overrides it for embedded
 * content. The result has no scrolling or zoom controls and stays focusable for input. It also
 * gets a black background, lets media play without a tap and blocks mixed content.
 */
package com.bralevo.live.webgame

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.xwalkmodule.IWebViewAbstractFactory
import com.example.xwalkmodule.webViewImplementations.IJsMsgReciever
import com.example.xwalkmodule.webViewImplementations.LiveWebViev
import com.bralevo.live.ui.views.web.WebViewFactory
import com.bralevo.live.webgame.webviewimplementations.NativeWebView

class NativeWebViewFactory : IWebViewAbstractFactory {

    override fun createWebView(context: Context): LiveWebViev {
        return NativeWebView(context).apply{
            WebViewFactory.setupWebView(this)

            setScrollContainer(false)
            isVerticalScrollBarEnabled = false
            overScrollMode = WebView.OVER_SCROLL_NEVER
            isFocusable = true
            isFocusableInTouchMode = true

            webViewClient = NegativeWebViewClient()

            setBackgroundColor(Color.BLACK)

            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            // mediaPlaybackRequiresUserGesture exists from API 17, which is what the check for
            // versions above JELLY_BEAN (16) selects.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                settings.mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21+, http content is never loaded inside https pages.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }
    }

    override fun createJsMessageReceiver(): IJsMsgReciever {
        return NativeWebViewJsReceiver()
    }

    private class NegativeWebViewClient: WebViewClient() {
        /**
         * Loads the URL into the same view and returns false, so the WebView keeps handling the
         * navigation instead of passing the link to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return false
        }
    }
}
