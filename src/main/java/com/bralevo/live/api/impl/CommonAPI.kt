package com.bralevo.live.api.impl

import android.util.SparseArray
import android.widget.Toast
import com.bralevo.live.CommonApplication
import com.bralevo.live.ConfigurationManager
import com.bralevo.live.R
import com.bralevo.live.configuration.InitializationException
import com.bralevo.live.core.CoreAPI
import com.bralevo.live.core.api.DynamicBalanceInfo
import com.bralevo.live.core.api.GoldenChipBonus
import com.bralevo.live.core.api.UMSUrl
import com.bralevo.live.logic.BalanceManager
import com.bralevo.live.logic.Event
import com.bralevo.live.logic.EventQueue
import com.bralevo.live.logic.GameContext
import com.bralevo.live.logic.bets.BalanceUnit
import com.bralevo.live.logic.bets.GoldenChipBonusInfo
import com.bralevo.live.rg.model.ResponsibleGamingNotification
import com.bralevo.live.rg.model.ShowMessageNotification
import com.bralevo.live.utils.U
import com.bralevo.live.utils.Utils
import java.util.Timer
import java.util.TimerTask

/**
 * Implementation of common Client API calls.
 *
 */
@Suppress("DEPRECATION")
public open class CommonAPI
@Deprecated("use {@link GeneratedCommonAPI}")
constructor(mCoreAPI: CoreAPI, eventQueue: EventQueue) {

    private val mCoreAPI: CoreAPI
    private var timer: Timer? = null
    private val eventQueue: EventQueue

    // Keyed by timer id; stopTimer looks tasks up here.
    private val timerTasks = SparseArray<TimerTask>()
    private var callback: UmsUrlsCallback? = null

    init {
        this.mCoreAPI = mCoreAPI
        this.eventQueue = eventQueue
    }

    /**
     * Display error message to the user
     *
     * @param text Error text
     */
    fun showError(text: String) {
        eventQueue.postEvent(Event.EVENT_DIALOG_ERROR_SHOW_STRING, text)
    }

    /**
     * Show loading animation.
     */
    fun showLoadingAnimation() {
        eventQueue.postEvent(Event.EVENT_DIALOG_PROGRESS_SHOW, Utils.getContext().getString(R.string.message_loading))
    }

    /**
     * Stop loading animation.
     */
    fun stopLoadingAnimation() {
        eventQueue.postEvent(Event.EVENT_DIALOG_PROGRESS_HIDE)
    }

    /**
     * Set currency code.
     *
     * @param currency currency code constant
     */
    open fun setCurrency(currency: String) {
        GameContext.getInstance().setCurrency(currency)
    }

    /**
     * Handle balance update. Implementation must set player's balance in global context.
     *
     * @param balance balance value
     * @param currency the currency code
     * @param clientType client type
     * @param balanceChange balance change
     */
    open fun onBalanceUpdated(balance: Long, currency: String, clientType: String, balanceChange: Long) {
        // Wraps the raw amount with the current golden map, so golden chip bonuses are kept on a
        // plain balance update.
        onBalanceUpdated(BalanceUnit(balance, GameContext.getInstance().balanceManager.balance.goldenMap), currency, clientType, balanceChange)
    }

    /**
     * Handle balance update. Implementation must set player's balance in global context.
     *
     * @param balance balance value
     * @param currency the currency code
     * @param clientType client type
     * @param balanceChange balance change
     */
    open fun onBalanceUpdated(balance: BalanceUnit, currency: String, clientType: String, balanceChange: Long) {
        // Currency is stored before the balance, the same order as in onDynamicBalanceUpdated.
        GameContext.getInstance().setCurrency(currency)
        onBalanceUpdated(balance)
    }


    private fun onBalanceUpdated(balance: BalanceUnit) {
        // Always stored as TOTAL, with the last flag false.
        GameContext.getInstance().balanceManager.setBalance(balance, BalanceManager.BalanceType.TOTAL, false)
    }

    /**
     * Handle golden balance update. Implementation must store golden chip bonus balance in global context.
     */
    open fun onGoldenBalanceUpdated(bonuses: Array<GoldenChipBonus>) {
        // A new list is built on every call; an empty array passes an empty list on.
        val bonusInfos = ArrayList<GoldenChipBonusInfo>()
        for (b in bonuses) {
            val bonusInfo = GoldenChipBonusInfo(b.bonusId, b.value, b.gameTypes, b.amount)
            bonusInfos.add(bonusInfo)
        }
        GameContext.getInstance().balanceManager.updateGoldenBalance(bonusInfos)
    }

    /**
     * Handles dynamic balance update.
     */
    open fun onDynamicBalanceUpdated(info: DynamicBalanceInfo) {
        val context = GameContext.getInstance()
        context.setCurrency(info.currency)
        var balanceUnit: BalanceUnit
        // Only a game balance keeps the current golden map; any other balance is built without it.
        if (info.gameBalance) {
            balanceUnit = BalanceUnit(info.balance, context.balanceManager.balance.goldenMap)
        } else {
            balanceUnit = BalanceUnit(info.balance)
        }
        onDynamicBalanceUpdated(balanceUnit, info.gameBalance, false)
    }

    /**
     * Handles dynamic balance update.
     */
    open fun onDynamicBalanceUpdated(balance: BalanceUnit, gameBalance: Boolean, isLive2: Boolean) {
        val context = GameContext.getInstance()
        // gameBalance selects PLAYABLE, otherwise TOTAL.
        context.balanceManager.setBalance(balance, if (gameBalance) BalanceManager.BalanceType.PLAYABLE else BalanceManager.BalanceType.TOTAL, isLive2)
    }

    /**
     * Resets the core API and cancels the timer.
     */
    fun reset() {
        // The core is reset first; the timer is then cancelled and dropped, so no scheduled task
        // runs after reset.
        mCoreAPI.reset()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Stops timer.
     * @param timerId timer identifier.
     */
    open fun stopTimer(timerId: Int) {
        // An unknown id gives null and nothing is cancelled. The task stays in timerTasks; purge
        // only clears cancelled tasks from the timer queue.
        val task = timerTasks.get(timerId)
        task?.cancel()
        timer?.purge()
    }

    /**
     * On show message notification.
     */
    open fun onShowMessageNotification(message: String, closeClient: Boolean, type: Int) {
        var n = ShowMessageNotification(message, closeClient, type)
        U.eventQueue().postEvent(Event.EVENT_SHOW_MESSAGE_NOTIFICATION, n)
    }

    /**
     * On responsible gaming notification.
     */
    open fun onResponsibleGamingNotification(n: ResponsibleGamingNotification) {
        U.eventQueue().postEvent(Event.EVENT_RESPONSIBLE_GAMING_NOTIFICATION, n)
    }

    /**
     * requests urls.
     * @param types requested types
     * @param callback callback for result
     */
    fun requestUrls(types: Array<String>, callback: UmsUrlsCallback) {
        // Only one callback is kept: a second request before a reply replaces the first, and the
        // first is never called.
        this.callback = callback
        mCoreAPI.requestUrls(types, CommonApplication.getInstance().creferrer)
    }

    /**
     * On requestUrls callback.
     */
    open fun onGetUmsUrls(urls: Array<UMSUrl>) {
        // The callback is cleared after one answer, so a later reply or error for the same request
        // is ignored.
        if (callback != null) {
            callback!!.onUmsUrls(urls)
            callback = null
        }
    }

    /**
     * On requestUrls callback error.
     */
    open fun onGetUmsUrlsError() {
        if (callback != null) {
            callback!!.onUmsUrlsError()
            callback = null
        }
    }

    /**
     * On close dialog notification received.
     */
    open fun onCloseDialogNotification(dialogId: String?, actionId: String?) {
        eventQueue.postEvent(Event.EVENT_CLOSE_DIALOG_NOTIFICATION, dialogId)
        U.app().dialogHelper.onDismissNotification(dialogId, actionId)
    }

    /**
     * On Server Configuration received.
     */
    open fun onServerConfigurationReceived(config: Map<String, String>) {
        // Only InitializationException is caught and logged, and the config is then left
        // unapplied; other exceptions propagate. A missing native_app_config key passes null to
        // initAppConfig.
        try {
            Utils.logD("ApplicationFlow", "Initializing regulations config...")
            val appCfg = config.get("native_app_config")
            ConfigurationManager.initAppConfig(appCfg)
            Utils.logD("ApplicationFlow", "Done.")
        } catch (e: InitializationException) {
            Utils.logError("ApplicationFlow", "Failed")
            Utils.logError("Configuration", String.format("Failed to load application configuration for %s: %s", e.entity.name, e.reason))
        }

    }


    /**
     * Show Initialization Warning.
     */
    open fun showInitializationWarning(errorText: String) {
        // Uses the application context, so this works without an activity.
        Toast.makeText(CommonApplication.getInstance(), errorText, Toast.LENGTH_LONG).show()
    }


    /**
     * Interface for request url callback.
     */
    interface UmsUrlsCallback {

        /**
         * Called when requestUrls done.
         */
        fun onUmsUrls(urls: Array<UMSUrl>)

        /**
         * Called when requestUrls Error received.
         */
        fun onUmsUrlsError()
    }

}
