package com.example.xwalkmodule;

import android.content.Context;

import com.example.xwalkmodule.webViewImplementations.IJsMsgReciever;
import com.example.xwalkmodule.webViewImplementations.LiveWebViev;

/**
 * Builds the two halves of a web game screen for one web view back-end: the web view that shows
 * the page, and the receiver that the page's messages reach through the JavaScript bridge.
 */
public interface IWebViewAbstractFactory {

    /**
     * @param context the activity that shows the web view
     * @return a new web view, ready to load the page
     */
    LiveWebViev createWebView(Context context);

    /**
     * @return a new receiver for the page's messages; add it to the web view with
     * {@link LiveWebViev#AddJavaScriptInterface(Object, String)}
     */
    IJsMsgReciever createJsMessageReceiver();
}
