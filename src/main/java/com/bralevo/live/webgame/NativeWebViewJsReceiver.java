package com.bralevo.live.webgame;

import android.webkit.JavascriptInterface;

import com.example.xwalkmodule.webViewImplementations.JsMsgReceiver;

/**
 * The page's messages on the system web view: the page calls {@code jsToNativeEvent.postMessage(json)}
 * (see {@link JsMsgReceiver} for the messages).
 */
public class NativeWebViewJsReceiver extends JsMsgReceiver {

    @JavascriptInterface
    public void postMessage(String message) {
        onMessage(message);
    }
}
