package com.bralevo.live.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.bralevo.live.utils.U;
import com.bralevo.live.web.WebViewClientWithSSLHandler;
import com.bralevo.live.web.loginstrategy.HtcmdLoginStrategy;
import com.bralevo.live.web.loginstrategy.ILoginStrategy;
import com.bralevo.live.web.loginstrategy.LadbrokesLoginStrategy;

/**
 * The app's web view client (built by {@link com.bralevo.live.web.WebViewClientFactory}): asks the
 * user about SSL errors, shows a progress view while a page loads, can hand non-web links to the
 * system, and on the web login page hands the URLs to the login strategies.
 */
public class LiveWebViewClient extends WebViewClientWithSSLHandler {
    private static final String TAG = "LiveWebViewClient";

    /** Scheme of the login page's callback, e.g. "htcmd:login?username=...&password=...". */
    private static final String HTCMD_SCHEME = "htcmd:";

    /**
     * Called after the user declined a page with an SSL error and read the "contact support" notice.
     */
    public interface WebViewSslErrorHandler {
        void onSslError();
    }

    private final Context context;
    private final boolean webLogin;
    private final View progressView;
    private final boolean openExternalLinks;
    private final ILoginStrategy callbackLoginStrategy;
    private final ILoginStrategy cookieLoginStrategy;

    /**
     * @param context           the activity that starts the apps for external links
     * @param webLogin          the client of the web login page: "htcmd:" callbacks go to
     *                          {@link HtcmdLoginStrategy} (and are not loaded), and each loaded page to
     *                          {@link LadbrokesLoginStrategy}, which logs in with the page's login cookies
     * @param progressView      shown while a page loads; may be null
     * @param sslErrorHandler   see {@link WebViewSslErrorHandler}
     * @param openExternalLinks links that are not http(s) (mailto:, tel:, market:, ...) open in the app
     *                          the system picks, instead of in the web view
     */
    public LiveWebViewClient(Context context, boolean webLogin, View progressView,
                             WebViewSslErrorHandler sslErrorHandler, boolean openExternalLinks) {
        super(sslErrorHandler);
        this.context = context;
        this.webLogin = webLogin;
        this.progressView = progressView;
        this.openExternalLinks = openExternalLinks;
        this.callbackLoginStrategy = webLogin ? new HtcmdLoginStrategy() : null;
        this.cookieLoginStrategy = webLogin ? new LadbrokesLoginStrategy() : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webLogin && url.startsWith(HTCMD_SCHEME)) {
            // The callback is no page: it is never loaded, whether or not it held a login.
            callbackLoginStrategy.login(url);
            return true;
        }
        if (openExternalLinks && isExternal(url)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app opens " + url);
            }
            return true;
        }
        return false;
    }

    /**
     * @return true for a link no web view shows (not http(s), file, about, data or javascript)
     */
    private static boolean isExternal(String url) {
        return !URLUtil.isNetworkUrl(url) && !URLUtil.isFileUrl(url) && !URLUtil.isAssetUrl(url)
                && !URLUtil.isAboutUrl(url) && !URLUtil.isDataUrl(url) && !URLUtil.isJavaScriptUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (webLogin) {
            cookieLoginStrategy.login(url);
            // The registration page takes the AppsFlyer data stored by the AppsFlyer managers.
            String registerScript = U.app().getRegisterScript();
            if (registerScript != null) {
                view.loadUrl(registerScript);
            }
        }
    }
}
