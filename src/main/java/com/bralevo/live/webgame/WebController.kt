/*
 * Connects a game page in a LiveWebViev with the native app. Construction creates the sender,
 * registers the callbacks object with the receiver and exposes the receiver to the page's script
 * as "jsToNativeEvent". Most callbacks move their work onto the handler from U.handler() before
 * touching the app or the activity. Native requests go back to the page through
 * WebgameJsMsgSender. destroy unregisters the callbacks and empties the container.
 */
package com.bralevo.live.webgame

import android.net.Uri
import android.util.Log
import android.widget.FrameLayout
import android.text.TextUtils
import com.example.xwalkmodule.entities.j2n.ExternalUrlType
import com.example.xwalkmodule.entities.j2n.J2NGeneralOpenUrl
import com.example.xwalkmodule.entities.n2j.N2JHanshake
import com.example.xwalkmodule.webViewImplementations.IJsMsgCallbacks
import com.example.xwalkmodule.webViewImplementations.IJsMsgReciever
import com.example.xwalkmodule.webViewImplementations.LiveWebViev
import com.bralevo.live.CommonApplication
import com.bralevo.live.Preferences
import com.bralevo.live.logic.Event
import com.bralevo.live.ui.LiveWebViewClient
import com.bralevo.live.ui.activity.AbstractLiveActivity
import com.bralevo.live.utils.U
import com.bralevo.live.utils.web.WebViewerHelper
import com.bralevo.live.web.WebViewClientFactory

class WebController constructor(internal val container: FrameLayout, internal val webview: LiveWebViev, internal val receiver: IJsMsgReciever) {
    internal lateinit var sender: WebgameJsMsgSender
    internal var preferences: Preferences
    internal var application: CommonApplication?
    internal var jsMsgCallbacks: IJsMsgCallbacks = object : IJsMsgCallbacks {
        override fun closeGame(reason: String?) {}

        override fun onClosed(closeGame : Boolean) {
            U.handler().post { U.app().onWebGameClosed(closeGame) }
        }

        override fun logout() {
            U.handler().post { U.app().logout() }
        }

        override fun openLobbyMenu(visible: Boolean) {
            // Needs the webview's context to be an AbstractLiveActivity; any other context makes
            // this cast throw.
            U.handler().post { (webview.context as AbstractLiveActivity).getMenuVisibilityController().changeVisibility(visible, true, true) }
        }

        override fun clientReady(id: String) {
            U.handler().post {
                // The lobby-menu override comes from config, logout-on-home is always true, and
                // the reply carries back the id the page sent.
                val capabilities = N2JHanshake.Capabilities()
                        .setOverrideLobbyMenu(U.config().internal.overrideLobbyMenu)
                        .setLogoutOnHome(true)
                sender.handshake(id, capabilities)
            }
        }

        override fun openUrl(openUrlObj: J2NGeneralOpenUrl) {
            // A Cashier link opens the native deposit screen only while multi-domain is disabled.
            // Any other type, or a Cashier link with multi-domain on, opens the decoded URL in a
            // separate web viewer.
            if (ExternalUrlType.fromString(openUrlObj.type) == ExternalUrlType.Cashier && !U.config().isMultiDomainEnabled) {
                U.handler().post { (webview.context as AbstractLiveActivity).openDeposit() }
            } else {
                val url = Uri.decode(openUrlObj.url)
                // A URL that decodes to empty text is dropped silently.
                if (!TextUtils.isEmpty(url)) {
                    val context = webview.context
                    val customWebViewClient = WebViewClientFactory.getWebViewClient(
                            context,
                            false,
                            null,
                            LiveWebViewClient.WebViewSslErrorHandler(WebViewerHelper::onUpdateSsl),
                            false)
                    WebViewerHelper.show(WebViewerHelper.Builder(webview.context, url).setCustomWebViewClient(customWebViewClient))
                }
            }
        }
    }

    init {
        this.preferences = U.app().userPreferences
        this.sender = WebgameJsMsgSender(webview)
        this.application = U.app()

        // Comes after the sender is assigned because clientReady uses the lateinit sender.
        receiver.addOnJsMsgCallback(jsMsgCallbacks)
        webview.AddJavaScriptInterface(receiver, "jsToNativeEvent")

    }

    fun onEvent(event: Event<*>, eventData: Any?) {
        val type = event.type

        when (type) {
            // Asks the page to close the platform with false; every event type other than these
            // two is ignored.
            Event.EventType.CLOSE_GAME_IF_POSSIBLE -> sender.closePlatform(false)
            Event.EventType.ON_VIDEO_SIZE -> Log.d(TAG, "ON_VIDEO_SIZE")
            else -> {}
        }
    }

    /**
     * Sends the same request as the CLOSE_GAME_IF_POSSIBLE event.
     */
    fun requestCloseGame() {
        sender.closePlatform(false)
    }


    fun destroy() {
        receiver.removeOnJsMsgCallback(jsMsgCallbacks)
        // Clears every child view of the container, not only the webview.
        container.removeAllViews()
    }

    companion object {
        internal val TAG = "WebController"
    }
}
