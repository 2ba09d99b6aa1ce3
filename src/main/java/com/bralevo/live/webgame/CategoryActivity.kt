/*
 * Shows a category-picker page from a bundled HTML asset in a WebView and turns the page's choice
 * into a lobby navigation. setContent builds or reuses the WebView, passes the device type and
 * language in the URL query, and registers the activity itself as the JavaScript object
 * "categoryToNativeEvent". The page calls postMessage or jsToNativeEvent with JSON, and both go
 * through handleMessage, which reads launchAlias and hands it to pageCallback. Back presses and
 * exit requests open a quit dialog, and onDestroy detaches and destroys the WebView.
 */
package com.bralevo.live.webgame

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import com.example.xwalkmodule.entities.j2n.J2NCategoryPage
import com.example.xwalkmodule.webViewImplementations.JsMsgReceiver
import com.google.gson.Gson
import com.bralevo.live.CommonApplication
import com.bralevo.live.R
import com.bralevo.live.config.ui.UIConfigUtils
import com.bralevo.live.logic.Event
import com.bralevo.live.rg.model.ResponsibleGamingNotification
import com.bralevo.live.rg.model.ShowMessageNotification
import com.bralevo.live.ui.activity.AbstractLiveActivity
import com.bralevo.live.ui.dialogs.CustomDialog
import com.bralevo.live.ui.dialogs.CustomDialogBuilder
import com.bralevo.live.ui.notification.Notification
import com.bralevo.live.ui.views.web.WebViewFactory
import com.bralevo.live.utils.removeFromParent
import com.bralevo.live.utils.U

class CategoryActivity : AbstractLiveActivity() {

    /**
     * Created once in setContent and reused if setContent runs again; it is null until then, hence
     * the safe calls in the lifecycle methods.
     */
    private var categoryPageWebView: WebView? = null

    internal lateinit var container: FrameLayout

    override fun onPause() {
        super.onPause()
        // Forwards the activity lifecycle so the page's work pauses and resumes along with the
        // screen.
        categoryPageWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        categoryPageWebView?.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        U.ignoreZoomDeviceSettings(this)
    }

    /**
     * Left empty, so this screen does no orientation handling of its own.
     */
    override fun handleOrientation() {
    }

    override fun setContent() {
        setContentView(R.layout.web_game)

        U.ignoreZoomDeviceSettings(this)

        container = findViewById(R.id.container)!!

        // On the first call the page is loaded; for example, a tablet with language "en" gets
        // category_page.html?device=tablet&lang=en. On later calls the existing WebView is only
        // taken out of its old parent so it can be added to the new container.
        if(categoryPageWebView == null){
            categoryPageWebView = WebViewFactory.createWebView(this)
            val device = if(UIConfigUtils.isTablet()) "tablet" else "mobile"
            categoryPageWebView?.loadUrl("file:///android_asset/category_page.html?device=${device}&lang=${U.app().languageManager?.adjustedLanguage}")
        } else {
            categoryPageWebView?.removeFromParent()
        }
        // Removing before adding leaves exactly one binding of this activity under that name,
        // however many times setContent runs.
        categoryPageWebView?.removeJavascriptInterface("categoryToNativeEvent")
        categoryPageWebView?.addJavascriptInterface(this, "categoryToNativeEvent")
        container.addView(categoryPageWebView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Left empty, together with the two methods below, so these notifications and
     * responsible-gaming dialogs are not shown on this screen.
     */
    override fun showNotification(notification: Notification) {
    }

    override fun showMessageNotification(notification: ShowMessageNotification) {
    }

    override fun showRGFragmentDialog(data: ResponsibleGamingNotification) {

    }

    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onStop() {
        super.onStop()
        // Posts only when the activity is really closing, not when it is merely sent to the
        // background.
        if (isFinishing) {
            U.eventQueue().postEvent(Event.EVENT_GAME_ACTIVITY_STOPPED)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Runs before super, so the application locale is already updated when the base class
        // handles the new configuration.
        CommonApplication.getInstance().updateLocale()
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        // This detaches the WebView from the layout being destroyed; the WebView goes with it.
        container.removeAllViews()
        categoryPageWebView?.destroy()
        super.onDestroy()
    }

    override fun requestExitFromScreen() {
        showExitDialog()
    }

    /**
     * The exit button posts the app exit to U.handler() instead of running it inside the click
     * callback; the "no" button gets no listener.
     */
    protected fun showExitDialog() {
        val builder = CustomDialogBuilder(CustomDialog.Source.CLIENT)
                .setMessage(R.string.message_quit_dialog)
                .addButton(R.string.button_exit, object : CustomDialog.OnClickListener {
                    override fun onClick(dialogInterface: CustomDialog.DialogInterface) {
                        U.handler().post { U.app().exit() }
                    }
                })
                .addButton(R.string.button_no, CustomDialog.ButtonType.POSITIVE)
                .setTag("dialog_exit")

        U.app().dialogHelper.showGenericDialog(builder)
    }

    @JavascriptInterface
    fun postMessage(arg: String) {
        handleMessage(arg)
    }

    @JavascriptInterface
    fun jsToNativeEvent(msg: String) {
        handleMessage(msg)
    }

    private val gson = Gson()

    private fun handleMessage(msg: String) {
        Log.i(JsMsgReceiver.TAG, msg)
        // Expects JSON with a launchAlias field; for example, {"launchAlias":"roulette"} leads to
        // goToLobby("roulette").
        val page = gson.fromJson(msg, J2NCategoryPage::class.java)
        pageCallback.onCategoryChoosed(page.launchAlias)
    }

    interface ICategoryPageCallback {
        fun onCategoryChoosed(alias: String)
    }

    /**
     * As an internal var, it can be swapped for another callback within the module. The default
     * posts goToLobby to U.handler() rather than running it on the JavaScript bridge thread.
     */
    internal var pageCallback: ICategoryPageCallback = object : ICategoryPageCallback {
        override fun onCategoryChoosed(alias: String) {
            U.handler().post { U.app().navigationManager.goToLobby(alias) }
        }
    }

    companion object {
        val TAG = "CategoryActivity"
        /**
         * Filled once, in the companion's init, with three dialog tags; internal, so code in the
         * same module can read it.
         */
        internal val ALLOWED_DIALOGS: MutableSet<String> = HashSet()

        init {
            ALLOWED_DIALOGS.add("tag_ssl_error_confirmation")
            ALLOWED_DIALOGS.add("tag_ssl_error_contact_support")
            ALLOWED_DIALOGS.add("CloseGameFailed")
        }
    }
}
