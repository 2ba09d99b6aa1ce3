/*
 * Adapts the system WebView to LiveWebViev: the bridge call goes to addJavascriptInterface, and
 * onDestroy tears the view down.
 */
package com.bralevo.live.webgame.webviewimplementations;

import android.content.Context;
import android.webkit.WebView;

import com.example.xwalkmodule.webViewImplementations.LiveWebViev;

/**
 * {@link LiveWebViev} on the system web view.
 */
public class NativeWebView extends WebView implements LiveWebViev {

    public NativeWebView(Context context) {
        super(context);
    }

    @Override
    public void AddJavaScriptInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    @Override
    public void onDestroy() {
        // Halts any load in progress before destroy releases the view.
        stopLoading();
        destroy();
    }
}
