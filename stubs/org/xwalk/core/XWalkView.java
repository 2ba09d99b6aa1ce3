/*
 * Stand-in for the embedded XWalk web runtime's web view (org.xwalk.core.XWalkView), which is not available
 * here. It keeps the XWalk-style calls that XWalkWebViewFactory makes and carries them out on
 * the system web view it extends: the page is shown and run by android.webkit.WebView.
 */
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;

public class XWalkView extends WebView {

    public XWalkView(Context context) {
        super(context);
        // An XWalk view runs the page's scripts.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Loads {@code url}, or, when {@code content} is given, shows {@code content} as an HTML page
     * whose URL is {@code url}.
     */
    public void load(String url, String content) {
        if (content == null) {
            super.loadUrl(url);
        } else {
            super.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    /** The view went to the background: pauses the page. */
    public void onHide() {
        super.onPause();
    }

    /** The view came back to the foreground: resumes the page. */
    public void onShow() {
        super.onResume();
    }

    /** Releases the view. */
    public void onDestroy() {
        super.destroy();
    }
}
