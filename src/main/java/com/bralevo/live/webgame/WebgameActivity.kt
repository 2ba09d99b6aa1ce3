/*
 * Hosts a web game inside a WebView picked at runtime and ties that view to the activity
 * lifecycle. setContent chooses the XWalk factory when embedded Chrome is enabled and the system
 * WebView is older than version 49; otherwise it uses the native factory. It then loads a bundled
 * HTML wrapper, using the intent's game URL as the base URL, and hands the view to a
 * WebController. Pause, resume and destroy are forwarded to the web view and controller, and
 * events go to the controller before the base activity sees them. Back presses and exit requests
 * open a confirmation dialog whose exit button asks the controller to close the game.
 */
package com.bralevo.live.webgame

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast
import android.content.res.Configuration
import android.content.pm.PackageManager

import com.example.xwalkmodule.IWebViewAbstractFactory
import com.example.xwalkmodule.XWalkWebViewFactory
import com.example.xwalkmodule.webViewImplementations.LiveWebViev
import com.bralevo.live.BR
import com.bralevo.live.CommonApplication
import com.bralevo.live.R
import com.bralevo.live.databinding.MenuLobbyBinding
import com.bralevo.live.dialogs.DialogHelper
import com.bralevo.live.logging.RemoteLogger
import com.bralevo.live.logic.Event
import com.bralevo.live.rg.model.ResponsibleGamingNotification
import com.bralevo.live.rg.model.ShowMessageNotification
import com.bralevo.live.ui.activity.AbstractLiveActivity
import com.bralevo.live.ui.dialogs.CustomDialog
import com.bralevo.live.ui.dialogs.CustomDialogBuilder
import com.bralevo.live.ui.notification.Notification
import com.bralevo.live.ui.views.RegulationIconsView
import com.bralevo.live.utils.BalanceBreakdownDialog
import com.bralevo.live.utils.BindableLayout
import com.bralevo.live.utils.asBindableLayout
import com.bralevo.live.utils.removeFromParent
import com.bralevo.live.utils.U
import com.bralevo.live.utils.Utils
import com.bralevo.live.utils.web.WrappedGamesUtils

class WebgameActivity : AbstractLiveActivity() {
    /**
     * Created once and kept across later setContent calls; on those calls it is detached from its
     * old parent and re-added, not recreated, so the loaded game is not reloaded.
     */
    internal var webView: LiveWebViev? = null
    internal var webController: WebController? = null
    /**
     * Assigned in setContent; the layout listener and onStop read it, so they depend on setContent
     * having run first.
     */
    internal lateinit var container: FrameLayout
    internal lateinit var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    internal var exitToastWasShown: Long = 0
    /**
     * hideExitToast dereferences this with !!, so it may only run once a toast has been assigned;
     * it then resets exitToastWasShown to 0.
     */
    internal var exitToast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        U.ignoreZoomDeviceSettings(this)
    }

    override fun getContentLayout(): BindableLayout<*>? {
        U.ignoreZoomDeviceSettings(this)
        return R.layout.web_game.asBindableLayout()
    }

    override fun getMenuLayout(): BindableLayout<MenuLobbyBinding> {
        // Binds this activity to the menu layout as its controller.
        return R.layout.menu_lobby.asBindableLayout<MenuLobbyBinding> { setVariable(BR.controller, this@WebgameActivity) }
    }

    override fun menuRegulationIconsDisplayLocation(): RegulationIconsView.DisplayLocation {
        return RegulationIconsView.DisplayLocation.LOBBY_MENU
    }

    override fun setContent() {
        super.setContent()
        U.ignoreZoomDeviceSettings(this)

        container = findViewById<FrameLayout>(R.id.container)!!

        // Example: with embedded Chrome enabled and a system WebView at version 45, the version
        // check fails against 49 and XWalk is used. With version 60, or with the flag off, the
        // native factory is used.
        val factory: IWebViewAbstractFactory = if (U.config().features.embeddedChromeEnabled && !WrappedGamesUtils.webViewIsCompatibleWith(MIN_WEB_VIEW_VERSION))
            XWalkWebViewFactory()
        else
            NativeWebViewFactory()

        if (webView == null) {
            webView = factory.createWebView(this)

            // The raw wrapper page is loaded instead of the game URL itself; the game URL becomes
            // the base URL, so relative references in the wrapper resolve against it. A missing
            // extra gives an empty base URL.
            val htmlStr = Utils.getResourceAsString(R.raw.wrapper_html, this)
            webView?.let {
                val gameUrl: String = intent.getStringExtra(EXTRA_URL) ?: ""
                it.loadDataWithBaseURL(gameUrl, htmlStr, "text/html", "UTF-8", "")
            }
        } else {
            (webView as View).removeFromParent()
        }

        container.addView(webView as View?, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Built only once, bound to the same container and web view, so a repeated setContent
        // reuses the existing controller and its message receiver.
        if (webController == null)
            webController = WebController(container, webView!!, factory.createJsMessageReceiver())

        // Keyboard detection subtracts the visible window frame height from the root view height.
        // Example: root 1920 px and visible frame 1100 px give 820 px, which exceeds a 216 px
        // threshold, so it counts as open.
        onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                container.getWindowVisibleDisplayFrame(r)
                val screenHeight = container.rootView.height

                val keypadHeight = screenHeight - r.height()
                val keyboardTreshold = Utils.getPixelsFromDip(72f)

                if (keypadHeight > keyboardTreshold) {
                    Log.i(TAG, "Keyboard opened")
                } else {
                    Log.i(TAG, "Keyboard closed")
                    // When the keyboard is considered closed, a relayout is requested 200 ms later
                    // on the shared handler so the container can take back the space.
                    U.handler().postDelayed({ container.requestLayout() }, 200)
                }
            }
        }
        // Removed again in onStop, but only when the activity is finishing.
        container.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

        logWebViewVersionToKibana()

        // Posting defers the first-login prompt until after setContent returns. The prompt appears
        // only if first_login is still false, alternative login is possible and web login is
        // disabled.
        U.handler().post {
            if (!U.userPrefs().getBoolean("com.bralevo.prefs.first_login", false) && Utils.isAlternativeLoginPossible()) {
                if (!U.config().features.webLoginEnabled) {
                    U.app().dialogHelper.showGenericDialog(CustomDialogBuilder(CustomDialog.Source.CLIENT)
                            .setMessage(getString(R.string.alternative_login_prompt))
                            .setCustomView(R.layout.alternative_login_switch_label)
                            .setCancelable(false)
                            .addButton(R.string.button_continue, CustomDialog.ButtonType.POSITIVE, object : CustomDialog.OnClickListener {
                                // Stores the switch state plus the current username and password,
                                // then marks first_login true so the prompt is not shown again. If
                                // the custom view or switch is missing, nothing is saved, but the
                                // dialog is still dismissed.
                                override fun onClick(di: CustomDialog.DialogInterface) {
                                    val view = di.customView
                                    if (view != null) {
                                        val switchView = view.findViewById<SwitchCompat>(R.id.alternative_login_switch)
                                        if (switchView != null) {
                                            val checked = switchView.isChecked
                                            U.prefs().saveBoolean("com.bralevo.prefs.alternative_login", checked)
                                            U.prefs().saveString("com.bralevo.prefs.userNameAlternative", U.app().username)
                                            U.prefs().saveString("com.bralevo.prefs.password_tempAlternative", U.app().userData?.password)
                                            U.userPrefs().saveBoolean("com.bralevo.prefs.first_login", true)
                                        }
                                    }
                                    di.dismiss()
                                }
                            }))
                }
            }
        }
    }

    /**
     * Compatible WebViews only produce a local debug log. Older ones send the installed WebView
     * package's version name and code, or a not-found message, to RemoteLogger together with the
     * user agent.
     */
    private fun logWebViewVersionToKibana() {
        val userAgent = WrappedGamesUtils.getUserAgentString()
        if (WrappedGamesUtils.webViewIsCompatibleWith(MIN_WEB_VIEW_VERSION)) {
            Log.d(TAG, "WebView works fine")
        }
        else {
            try {
                // Looks up the Android System WebView package; PackageManager throws
                // NameNotFoundException when it is not installed.
                val webviewPackage = packageManager.getPackageInfo("com.google.android.webview", 0)
                RemoteLogger.logWebViewVersion("version name - " + webviewPackage.versionName + " version code - " + webviewPackage.versionCode, userAgent)
            } catch (e: PackageManager.NameNotFoundException) {
                RemoteLogger.logWebViewVersion("android system webView is not found", userAgent)
            }
        }
    }

    override fun handleOrientation() {
        //stub
    }

    /**
     * This and the neighbouring notification overrides have empty bodies, so nothing routed to
     * them is displayed on this screen.
     */
    override fun showRGFragmentDialog(data: ResponsibleGamingNotification) {
        // stub
    }

    override fun showNotification(notification: Notification) {
        // stub
    }

    override fun showMessageNotification(notification: ShowMessageNotification) {
        // stub
    }

    override fun openBalanceDetails() {
        BalanceBreakdownDialog.showDialog(supportFragmentManager)
    }

    override fun getMenuWrapperLayout(): Int {
        return R.layout.menu_wrapper_lobby_ref
    }

    /**
     * Back never finishes the activity directly; it goes through the exit confirmation.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onStop() {
        super.onStop()
        // A stop caused only by backgrounding keeps the layout listener and posts no event;
        // cleanup happens only when the activity is actually finishing.
        if (isFinishing) {
            U.eventQueue().postEvent(Event.EVENT_GAME_ACTIVITY_STOPPED)
            container.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The locale is refreshed before super handles the new configuration.
        CommonApplication.getInstance().updateLocale()
        super.onConfigurationChanged(newConfig)
    }

    protected fun hideExitToast() {
        exitToast!!.cancel()
        exitToastWasShown = 0
    }

    override fun onDestroy() {
        // The controller is torn down first, then the web view, and only then the base activity.
        webController?.destroy()

        webView?.onDestroy()

        super.onDestroy()
    }

    override fun requestExitFromScreen() {
        showExitDialog()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onEvent(event: Event<*>, eventData: Any?) {
        // Pass event to web game controller first.
        webController?.onEvent(event, eventData)

        when (event.type) {
            Event.EventType.SHOW_MESSAGE_NOTIFICATION -> {
                // Remove from queue.
                DialogHelper.removeEnqueuedDialogs(Event.EventType.SHOW_MESSAGE_NOTIFICATION)
            }
            else -> {}
        }

        // Error dialogs are not shown on this screen.
        if (event.type == Event.EventType.DIALOG_ERROR_SHOW || event.type == Event.EventType.DIALOG_ERROR_SHOW_STRING) {
            return
        }

        // All other events reach the base handler; SHOW_MESSAGE_NOTIFICATION still arrives there
        // after its queued dialogs were removed.
        super.onEvent(event, eventData)
    }

    /**
     * Show dialog to confirm exit from the game.
     */
    protected fun showExitDialog() {
        // The exit button does not finish the activity itself; it asks the controller to close the
        // game. "No" is registered as the positive button, and the dialog is tagged "dialog_exit".
        val builder = CustomDialogBuilder(CustomDialog.Source.CLIENT)
        builder.setMessage(R.string.message_quit_dialog)
                .addButton(R.string.button_exit, object : CustomDialog.OnClickListener {
                    override fun onClick(di: CustomDialog.DialogInterface) {
                        webController?.requestCloseGame()
                    }
                })
                .addButton(R.string.button_no, CustomDialog.ButtonType.POSITIVE)
                .setTag("dialog_exit")

        U.app().dialogHelper.showGenericDialog(builder)
    }

    companion object {
        val TAG = "WebgameActivity"
        val EXTRA_URL = "extra.url"
        /**
         * Used both for the factory choice and for deciding whether the WebView version is
         * reported remotely.
         */
        private const val MIN_WEB_VIEW_VERSION = 49
        /**
         * A mutable set of dialog tags, reachable within the module through the companion object.
         */
        internal val ALLOWED_DIALOGS: MutableSet<String> = hashSetOf(
                "tag_ssl_error_confirmation",
                "tag_ssl_error_contact_support",
                "CloseGameFailed"
        )
    }
}
