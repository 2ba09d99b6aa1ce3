package com.bralevo.live.utils.web

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.bralevo.live.R
import com.bralevo.live.ui.views.web.WebViewFactory

/**
 * The in-app viewer: a full-screen dialog with a web view for pages the web game asks to open
 * (everything but the native cashier), with a close button; the back key goes back in the page
 * history first.
 */
object WebViewerHelper {

    /**
     * Whether the GCI SDK is integrated (it then starts the attribution set-up itself). This build
     * has no GCI SDK integration.
     */
    val isGciSdkEnabled: Boolean = false

    /** The viewer on screen, if any. */
    private var viewer: Dialog? = null

    /**
     * Opens the viewer on the builder's URL, in place of a viewer already open. May be called from
     * any thread; the viewer is built on the main thread.
     */
    @JvmStatic
    fun show(builder: Builder) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { show(builder) }
            return
        }
        viewer?.dismiss()

        val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.web_viewer)

        val webView = WebViewFactory.createWebView(builder.context)
        builder.webViewClient?.let { webView.webViewClient = it }
        dialog.findViewById<FrameLayout>(R.id.web_viewer_container)!!.addView(webView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dialog.findViewById<TextView>(R.id.web_viewer_title)!!.text = builder.url
        dialog.findViewById<View>(R.id.web_viewer_close)!!.setOnClickListener { dialog.dismiss() }
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (event.action == KeyEvent.ACTION_UP) {
                    webView.goBack()
                }
                true
            } else {
                false
            }
        }
        dialog.setOnDismissListener {
            webView.destroy()
            if (viewer === dialog) {
                viewer = null
            }
        }

        viewer = dialog
        webView.loadUrl(builder.url)
        dialog.show()
    }

    /**
     * The user declined the page's SSL error: the page cannot be shown, so the viewer closes.
     */
    @JvmStatic
    fun onUpdateSsl() {
        viewer?.dismiss()
    }

    /**
     * What the viewer shows.
     *
     * @param context the activity the viewer opens over
     * @param url the page to open
     */
    class Builder(internal val context: Context, internal val url: String) {
        internal var webViewClient: WebViewClient? = null
            private set

        /**
         * @param webViewClient the client of the viewer's web view (by default one that keeps links inside)
         */
        fun setCustomWebViewClient(webViewClient: WebViewClient): Builder {
            this.webViewClient = webViewClient
            return this
        }
    }
}
