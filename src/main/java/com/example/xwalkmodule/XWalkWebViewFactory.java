/*
 * Builds XWalk-backed web views and message receivers. The view maps LiveWebViev's load and
 * lifecycle calls onto XWalkView's load, onHide and onShow. The receiver exposes postMessage,
 * which hands each message string to JsMsgReceiver.onMessage for parsing and dispatch.
 */
package com.example.xwalkmodule;

import android.content.Context;
import android.graphics.Color;

import com.example.xwalkmodule.webViewImplementations.IJsMsgReciever;
import com.example.xwalkmodule.webViewImplementations.JsMsgReceiver;
import com.example.xwalkmodule.webViewImplementations.LiveWebViev;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * Web view back-end on the embedded XWalk web runtime (org.xwalk.core), for devices whose system web view is too old
 * for the games.
 */
public class XWalkWebViewFactory implements IWebViewAbstractFactory {

    @Override
    public LiveWebViev createWebView(Context context) {
        XWalkLiveWebView webView = new XWalkLiveWebView(context);
        // Hides the vertical scroll bar and makes the view focusable, in touch mode too, so the
        // page can take input focus.
        webView.setVerticalScrollBarEnabled(false);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setBackgroundColor(Color.BLACK);
        return webView;
    }

    @Override
    public IJsMsgReciever createJsMessageReceiver() {
        return new XWalkJsMsgReceiver();
    }

    /**
     * {@link LiveWebViev} on an XWalk view.
     */
    static class XWalkLiveWebView extends XWalkView implements LiveWebViev {

        XWalkLiveWebView(Context context) {
            super(context);
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Only the base URL and the content reach XWalk; mimeType, encoding and historyUrl are
            // dropped.
            load(baseUrl, data);
        }

        @Override
        public void loadUrl(String url) {
            // With null content, XWalk loads the URL itself.
            load(url, null);
        }

        @Override
        public void AddJavaScriptInterface(Object object, String name) {
            addJavascriptInterface(object, name);
        }

        @Override
        public void onPause() {
            onHide();
        }

        @Override
        public void onResume() {
            onShow();
        }
    }

    /**
     * The page calls {@code <name>.postMessage(json)} on this object.
     */
    public static class XWalkJsMsgReceiver extends JsMsgReceiver {

        /**
         * Without this XWalk annotation the page's scripts cannot call the method.
         */
        @JavascriptInterface
        public void postMessage(String message) {
            onMessage(message);
        }
    }
}
