package com.example.xwalkmodule.webViewImplementations;

import android.content.Context;

/**
 * The web view of a web game screen, whichever back-end draws it. Implementations are
 * {@link android.view.View}s, so they can be added to a layout.
 */
public interface LiveWebViev {

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url);

    /**
     * Exposes {@code object} to the page's scripts as {@code window.<name>}.
     */
    void AddJavaScriptInterface(Object object, String name);

    Context getContext();

    void onPause();

    void onResume();

    /**
     * Releases the web view; it must not be used afterwards.
     */
    void onDestroy();
}
