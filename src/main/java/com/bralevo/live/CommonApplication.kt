/*
 * Acts as the process-wide Application object. On creation it stores itself as the static instance
 * and loads the JSON config, merging in a regulation file when one is chosen in preferences. From
 * that config it starts the core wrapper, locale, error handler, push, analytics and attribution
 * libraries. Afterwards it holds shared state: login state, user data, preference views, server
 * and session clocks, and the event queue, whose listener turns posted events into dialogs. It
 * also tracks the visible live activity through start and stop counts, so startNewActivity either
 * launches at once or defers a single launch until onActivityResumed; config, languageManager,
 * errorHandler and apiFactory stay null until onCreate has run.
 */
package com.bralevo.live

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.support.annotation.UiThread
import android.support.multidex.MultiDexApplication
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.webkit.WebView
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.galacoralinteractive.gci_sdk.GCISDK
import com.google.gson.JsonObject
import com.localytics.android.LocalyticsActivityLifecycleCallbacks
import com.otherlevels.android.sdk.OlAndroidLibrary
import com.otherlevels.android.sdk.Options
import com.bralevo.live.analytics.CoralAppsflyerHelper
import com.bralevo.live.analytics.EventtrackingAshx
import com.bralevo.live.analytics.managers.AppsflyerDataManager
import com.bralevo.live.api.impl.APIFactory
import com.bralevo.live.api.impl.LiveAPI
import com.bralevo.live.config.Config
import com.bralevo.live.config.Parser
import com.bralevo.live.config.ui.UIConfigUtils
import com.bralevo.live.core.CoreWrapper
import com.bralevo.live.core.api.GameType
import com.bralevo.live.dialogs.DialogHelper
import com.bralevo.live.logic.ErrorHandler
import com.bralevo.live.logic.Event
import com.bralevo.live.logic.EventQueue
import com.bralevo.live.logic.GameContext
import com.bralevo.live.logic.GeneratedErrorHandler
import com.bralevo.live.logic.UserData
import com.bralevo.live.navigation.GeneratedNavigationManager
import com.bralevo.live.navigation.NavigationManager
import com.bralevo.live.navigation.SessionManager
import com.bralevo.live.network.SessionProperties
import com.bralevo.live.newlive2.statistic.VideoStatisticsUrlInfo
import com.bralevo.live.service.InitializationService
import com.bralevo.live.ui.activity.AbstractLiveActivity
import com.bralevo.live.ui.activity.DoubleClickFakeActivity
import com.bralevo.live.ui.activity.LoginActivity
import com.bralevo.live.ui.notification.NotificationManager
import com.bralevo.live.ui.notification.ToastDialogNotificationManager
import com.bralevo.live.utils.ApplicationTracking
import com.bralevo.live.utils.CertificateUtils
import com.bralevo.live.utils.L1ServerTime
import com.bralevo.live.utils.L2ServerTime
import com.bralevo.live.utils.L2SessionTime
import com.bralevo.live.utils.LanguageManager
import com.bralevo.live.utils.ServerTime
import com.bralevo.live.utils.TestMethod
import com.bralevo.live.utils.U
import com.bralevo.live.utils.Utils
import com.bralevo.live.utils.web.WebViewerHelper
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.push.PushManager
import io.fabric.sdk.android.Fabric
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Property initializers below run during construction, before onCreate, so the notification
 * manager receives an Application whose onCreate has not yet run.
 */
class CommonApplication : MultiDexApplication() {
    var loginAllowed = true

    // Default implementation of all Notifications
    var notificationManager: NotificationManager = ToastDialogNotificationManager(this)
        @TestMethod set

    /**
     * The country code
     */
    var countryCode: String? = null
        /**
         * Written only by saveCountryCode, and null until that call.
         */
        private set

    /**
     * Returns the value of the field "config.server.*" in the config.
     */
    val serverConfig: Config.Server
        get() = config!!.server

    /**
     * The videoStatisticsUrl
     */
    internal var videoStatisticsUrl = VideoStatisticsUrlInfo()

    /**
     * @return the alternativeUserPreferences
     */
    val alternativeUserPreferences: Preferences
        get() = Preferences(applicationContext,
                Uri.encode(U.prefs().getString("com.bralevo.prefs.alt_login_the_last_logined_user", "")))

    /**
     * The dialogHelper
     */
    val dialogHelper = DialogHelper()

    /**
     * The liveAPI
     */
    var liveAPI: LiveAPI? = null
        /**
         * Never assigned directly: the apiFactory setter copies liveAPI from each factory it
         * receives, so the two stay in step.
         */
        private set

    /**
     * The apiFactory
     */
    var apiFactory: APIFactory? = null
        set(apiFactory) {
            field = apiFactory
            // A null factory also clears liveAPI, because the safe call yields null.
            liveAPI = apiFactory?.liveAPI
            // Navigation is re-initialized on every assignment, including a null one; onAppStarted
            // initializes it again with the current factory.
            navigationManager.initialize(apiFactory)
        }

    /**
     * The loginState
     */
    var loginState = LoginState.LOGGED_OUT
        /**
         * LOGIN_REQUESTED is a third value between the other two, and isLoggedIn reports it as
         * false.
         */
        private set

    /**
     * Boolean view over loginState: reading is true only for LOGGED_IN, and writing false from
     * LOGIN_REQUESTED drops the state back to LOGGED_OUT.
     */
    var isLoggedIn: Boolean
        get() = loginState == LoginState.LOGGED_IN
        set(param) {
            loginState = if (param) LoginState.LOGGED_IN else LoginState.LOGGED_OUT
        }

    /**
     * The eventQueue
     */
    val eventQueue = EventQueue()

    /**
     * The errorHandler
     */
    var errorHandler: ErrorHandler? = null
        /**
         * Created in onCreate as a GeneratedErrorHandler, so updateErrorHandler and
         * getCasinoErrorText throw if they are called earlier.
         */
        private set

    /**
     * The navigationManager
     */
    val navigationManager: NavigationManager = GeneratedNavigationManager()

    /**
     * The initializationState
     */
    var initializationState = InitializationState.DEFAULT

    /**
     * Volatile, so a write from one thread is visible to reads on other threads without locking.
     */
    @Volatile
    var creferrer = ""

    /**
     * The userData
     */
    val userData: UserData? = UserData("", "")

    /**
     * The languageManager
     */
    var languageManager: LanguageManager? = null
        /**
         * Assigned in onCreate before the first updateLocale; onConfigurationChanged depends on it
         * already being set.
         */
        private set

    /**
     * The config
     */
    var config: Config? = null

    /**
     * The isInUnitTesting
     */
    var isInUnitTesting = false

    /**
     * The handler
     */
    var handler: Handler? = null
        /**
         * Set in onCreate to a Handler bound to the main looper, so work posted to it runs on the
         * UI thread.
         */
        private set

    /**
     * The sessionProperties
     */
    val sessionProperties = SessionProperties()

    /**
     * The l1ServerTime
     */
    private val l1ServerTime = L1ServerTime()
    /**
     * The l2ServerTime
     */
    private val l2ServerTime = L2ServerTime()
    /**
     * The playersSessionTime
     */
    val playersSessionTime: ServerTime = L2SessionTime()

    /**
     * The isVersionRestricted
     */
    @Volatile
    var isVersionRestricted: Boolean = false

    /**
     * Returns true if it's first launch.
     */
    private val firstLaunchInfoFromPrefs: Boolean
        get() = !PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("com.bralevo.prefs.applicationFirstRun", false)

    /**
     * Returns true at the first installed app that validateApp accepts, and false when none
     * matches or the list is empty.
     */
    private val isInstallerInstalled: Boolean
        get() {
            // Flags 0 ask only for the basic ApplicationInfo of each installed package.
            val installedApps = packageManager.getInstalledApplications(0)
            for (app in installedApps) {
                if (validateApp(app)) {
                    return true
                }
            }
            return false
        }

    /**
     * @return the preferences
     */
    val preferences: Preferences
        get() = Preferences(applicationContext)

    /**
     * @return the userPreferences
     */
    val userPreferences: Preferences
        get() = Preferences(applicationContext, Uri.encode(userData?.login))

    /**
     * Foreground means at least one activity has been started and not yet stopped, as counted by
     * onActivityStarted and onActivityStopped.
     */
    val isForeground: Boolean
        get() = this.startCount > 0


    var registerScript: String? = null


    /**
     * The activityContext
     */
    val activityContext: AbstractLiveActivity?
        get() {
            // The weak reference lets a finished activity be collected, in which case this returns
            // null instead of keeping it alive.
            return currentActivity?.get()
        }

    /**
     * Gets the version name.
     *
     * @return the version name
     */
    val versionName: String
        get() {
            var info: PackageInfo? = null
            try {
                // Flags 0 are enough here because only versionName is read.
                info = packageManager.getPackageInfo(packageName, 0)

            } catch (e: PackageManager.NameNotFoundException) {
                // On lookup failure the error is logged and info stays null, which leads to the
                // empty-string result below.
                Utils.logError("Version", "Can't get app version")
            }

            // A missing package and a null versionName both yield an empty string, so callers
            // never receive null.
            return if (info != null) info.versionName ?: "" else ""
        }

    /**
     * Get logined user name or empty string if user isn't logged in
     * @return user name
     */
    val username: String
        get() = if (userData?.login != null) userData!!.login else ""

    val chatUsername: String?
        get() = userData?.lobbyNickname

    /**
     * Returns login account data
     *
     * @return nickname of user or login if nickname is not available
     */
    val nickname: String?
        get() = when {
            // A non-empty nickname wins; an empty or null one falls through to the login, and null
            // results only when userData itself is null.
            !TextUtils.isEmpty(userData?.nickname) -> userData?.nickname
            userData != null -> userData?.login
            else -> null
        }

    /**
     * @return the fotmattedSessionTime
     */
    val fotmattedSessionTime: CharSequence
        get() = playersSessionTime.formattedTime

    /**
     * @return the fotmattedServerTime
     */
    val fotmattedServerTime: CharSequence
        get() = getFotmattedServerTime(true)

    /**
     * Created lazily by whichever of getSessionManager or setSessionTime runs first; both then
     * share this one instance.
     */
    private var sessionManager: SessionManager? = null

    // Shows the dialogs requested through the event queue
    private val eventListener = object : EventQueue.EventListener {
        // Attached in onAppStarted; it routes dialog events to dialogHelper and ignores every
        // other event type.
        override fun <T> onEvent(event: Event<T>, eventData: T) {
            when (event.type) {
                Event.EventType.SHOW_MESSAGE_NOTIFICATION ->
                    if (!dialogHelper.hasMessageNotification(Event.EVENT_SHOW_MESSAGE_NOTIFICATION.getValue(eventData))) {
                        // A message notification is enqueued only when dialogHelper does not
                        // already hold one for the same value, so repeated posts of one message
                        // don't stack.
                        dialogHelper.enqueueDialog(event, eventData)
                    }
                Event.EventType.DIALOG_ERROR_SHOW,
                Event.EventType.DIALOG_ERROR_SHOW_STRING,
                Event.EventType.SHOW_GENERIC_DIALOG -> dialogHelper.enqueueDialog(event, eventData)
                // The payload is extracted with the event's own getValue before it is handed to
                // removeAllDialogs.
                Event.EventType.REMOVE_ALL_DIALOGS ->
                    dialogHelper.removeAllDialogs(Event.EVENT_REMOVE_ALL_DIALOGS.getValue(eventData))
                Event.EventType.CHECK_DIALOGS -> dialogHelper.checkDialogs()
                else -> {
                }
            }
        }
    }

    /**
     * Maps an activity class to the Intent whose extras go with its next opening. pushAction fills
     * it, and the GameType-only startNewActivity reads it. Keys are per class, so a second push
     * for a class replaces the first.
     */
    private val ACTIVITY_OPEN_ACTION = HashMap<Class<out AbstractLiveActivity>, Intent>()

    /**
     * Called when the user has logged in.
     */
    fun onLoggedIn() {
        // Login state is updated before the push alias, so it changes even when push is disabled.
        isLoggedIn = true
        // The alias is set only under the same two conditions under which onCreate starts Urban
        // Airship: a production key and the config flag.
        if (!TextUtils.isEmpty(AirshipConfigOptions.loadDefaultOptions(applicationContext).productionAppKey)) {
            if (config!!.integration.urbanAirshipEnabled) {
                // The login is used as the push alias.
                PushManager.shared().setAlias(userData!!.login)
            }
        }
    }

    /**
     * The first call creates the SessionManager; later calls return the same object.
     */
    fun getSessionManager(): SessionManager {
        if (sessionManager == null) {
            sessionManager = SessionManager()
        }
        return sessionManager!!
    }

    /**
     * Sets the video statistics url.
     *
     * @param videoReportingUrl    the url
     * @param videoReportingPeriod the reporting period
     * @param live2Table           is Live2 table
     */
    fun setVideoStatisticsUrl(videoReportingUrl: String, videoReportingPeriod: Int, live2Table: Boolean) {
        // Delegates to the single VideoStatisticsUrlInfo held by this application.
        videoStatisticsUrl.setVideoStatisticsUrl(videoReportingUrl, videoReportingPeriod, live2Table)
    }

    /**
     * Save country code.
     *
     * @param country the country
     */
    fun saveCountryCode(country: String) {
        countryCode = country
    }


    /**
     * Set current session start time
     * @param sessionStartTimestamp the sessionStartTimestamp
     */
    fun setSessionTime(sessionStartTimestamp: Long?) {
        // The manager is created even for a null timestamp, so getSessionManager afterwards
        // returns this same instance.
        if (sessionManager == null) {
            sessionManager = SessionManager()
        }
        // A null timestamp is ignored and keeps any start time set before.
        if (sessionStartTimestamp != null) {
            sessionManager!!.setSessionTimeStartTimes(sessionStartTimestamp)
        }
    }

    /**
     * Called on Login process requested.
     */
    fun onLoginRequested() {
        // LOGIN_REQUESTED makes isLoggedIn false; navigation state is then reset.
        loginState = LoginState.LOGIN_REQUESTED

        navigationManager.reset()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The app's language choice is reapplied on every configuration change the system
        // delivers.
        updateLocale()
        // Tracking fires only on a real orientation change, measured against the orientation
        // stored at launch by trackApplicationRun. Any value other than landscape is tracked as
        // portrait.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation
            ApplicationTracking.track(ApplicationTracking.ORIENTATION_CHANGE,
                    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
                        ApplicationTracking.OrientationValue.LANDSCAPE
                    else
                        ApplicationTracking.OrientationValue.PORTRAIT)
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Updates the locale.
     */
    fun updateLocale() {
        // Throws if called before onCreate has created the language manager.
        languageManager!!.updateLocale(this)
    }

    /**
     * Updates the error handler.
     *
     * @param context Android Context
     */
    fun updateErrorHandler(context: Context) {
        // Re-reads error texts from the given context's resources; errorHandler must already
        // exist.
        errorHandler!!.init(context.resources)
    }

    /**
     * Both the base file and the change file are pre-parsed, Parser.mergeChanges lays the change
     * file over the base, and only the merged result is fully parsed.
     */
    private fun getChangeConfig(file: String): Config {
        val parser = UIConfigUtils.defaultParser(this)
        val partialConfig = parser.getPreParsingConfig("goldenphoenix88.json")
        // A second default parser reads the change file, while the first one is kept for the final
        // parse.
        val fullFileConfig = UIConfigUtils.defaultParser(this).getPreParsingConfig(file)

        val mergedChange = Parser.mergeChanges(partialConfig, fullFileConfig)

        Log.d(TAG, "Using changes " + file)

        return parser.parse(mergedChange)
    }

    private fun checkRegulationFileChosen(preferences: Preferences): Boolean {
        // Only the key's presence counts, so a stored empty value still counts as a chosen file.
        return preferences.contains("com.bralevo.prefs.regulation_file_name")
    }

    /**
     * Sets up configuration.
     */
    private fun setupConfig() {
        val prefs = Preferences(this)
        if (checkRegulationFileChosen(prefs)) {
            val fileName = prefs.getString("com.bralevo.prefs.regulation_file_name", "")
            Log.d(TAG, "Using Build config with file: " + fileName)
            // With a chosen regulation file, the config is the merged result; otherwise the base
            // file is parsed alone.
            config = getChangeConfig(fileName)
        } else {
            Log.d(TAG, "Using Build config")
            config = UIConfigUtils.defaultParser(this).parse("goldenphoenix88.json")
        }
    }

    /**
     * Order matters here. Config loads before anything reads it, and apiFactory exists before
     * errorHandler, which needs its commonAPI. languageManager must also exist before the core
     * JSON is built, because the JSON needs the server language.
     */
    override fun onCreate() {
        // instance is set before super.onCreate, so anything reached through getInstance or U
        // during startup sees this object.
        instance = this

        super.onCreate()

        // Font scale and density are fixed on the resources before config and UI code read them.
        ignoreZoomDeviceSettings(resources.configuration)

        setupConfig()

        // Glide's default request options use the companion's custom disk cache strategy.
        Glide.with(this).applyDefaultRequestOptions(RequestOptions().diskCacheStrategy(DISK_CACHE_STRATEGY))

        handler = Handler(Looper.getMainLooper())

        // A missing wrappedGamesPreview defaults to false, so later reads need not handle null.
        if (config!!.features.wrappedGamesPreview == null) {
            config!!.features.wrappedGamesPreview = false
        }

        // Read before trackApplicationRun, which decides on the first-launch event from it; only
        // trackFirstLaunch writes the stored flag.
        isFirstLaunch = firstLaunchInfoFromPrefs

        trackApplicationRun()

        // Assigning through the property setter also sets liveAPI and initializes navigation.
        apiFactory = APIFactory.newInstance(eventQueue)

        languageManager = LanguageManager(getResources(), config)
        // The locale is applied right after creation, so resources loaded later use the app
        // language.
        updateLocale()

        Fabric.with(this, Crashlytics())

        // OtherLevels is initialized only when its app key is configured.
        if (!TextUtils.isEmpty(config!!.integration.otherLevelsAppKey)) {
            initOtherLevels()
        }

        // Server, device and client settings are collected into one JSON object; casinoName fills
        // both casinoName and clientSkin.
        val serverConfigJson = JsonObject()
        serverConfigJson.addProperty("casinoName", U.serverConfig().casinoName)
        serverConfigJson.addProperty("systemId", U.serverConfig().systemId)
        serverConfigJson.addProperty("language", languageManager!!.getLanguageForServer())
        serverConfigJson.addProperty("openBetChannel", config!!.internal.openBetChannel)
        serverConfigJson.addProperty("multiDialogSupport", config!!.internal.enableMultiDialogSupport)
        serverConfigJson.addProperty("clientType", "casino")
        serverConfigJson.addProperty("clientPlatform", "mobile")
        serverConfigJson.addProperty("deliveryPlatform", "Native")
        serverConfigJson.addProperty("deviceFamily", if (UIConfigUtils.isTablet()) "Tablet" else "Smartphone")
        serverConfigJson.addProperty("osName", "Android")
        serverConfigJson.addProperty("deviceId", Utils.getDeviceUID())
        serverConfigJson.addProperty("protocolVersion", "84")
        serverConfigJson.addProperty("realMode", true)
        serverConfigJson.addProperty("imsVersionOverride", U.config().internal.imsVersionOvverride)
        serverConfigJson.addProperty("clientSkin", U.serverConfig().casinoName)
        // The core receives the serialized string, so these values are fixed at this point.
        CoreWrapper.create(serverConfigJson.toString())

        // Push starts only if the config enables Urban Airship and the default Airship options
        // carry a production key.
        if (config!!.integration.urbanAirshipEnabled) {
            val options = AirshipConfigOptions.loadDefaultOptions(this)
            if (!TextUtils.isEmpty(options.productionAppKey)) {
                UAirship.takeOff(this, options)
                PushManager.enablePush()
            }
        }

        if (config!!.integration.localyticsEnabled) {
            // From here on, Localytics sees lifecycle events for every activity.
            registerActivityLifecycleCallbacks(LocalyticsActivityLifecycleCallbacks(this))
        }

        // reset login timestamp
        userPreferences.saveLong("login_timestamp", 0L)

        // reset panic button exclusion time
        preferences.saveInt("panic_button_exclusion_time", 0)

        // Needs apiFactory from above; after this line updateErrorHandler and getCasinoErrorText
        // can be used.
        errorHandler = GeneratedErrorHandler(getResources(), apiFactory!!.commonAPI)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content is switched off for the whole process; the call
            // exists only from KitKat, hence the version check.
            WebView.setWebContentsDebuggingEnabled(false)
        }

        // Each branch of setupAppsFlyer reports appsflyerConditionSuccess to navigation, either at
        // once or when the install conversion succeeds or fails.
        setupAppsFlyer()

        Log.w("LOBBYCONTEXT", "common application create")
    }

    /**
     * On N and later, font scale is reset to 1 and density to the device's stable density, so the
     * user's font-size and display-size settings don't change the layout. Earlier versions return
     * the configuration unchanged. The passed object is modified in place and also returned.
     */
    fun ignoreZoomDeviceSettings(configuration: Configuration): Configuration {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.fontScale = 1f
            val metrics = resources.displayMetrics
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            // fontScale was just set to 1, so scaledDensity equals density; for example, density
            // 3.0 gives scaledDensity 3.0.
            metrics.scaledDensity = configuration.fontScale * metrics.density
            // DENSITY_DEVICE_STABLE is the device density without the user's display-size setting.
            metrics.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE
            baseContext.resources.updateConfiguration(configuration, metrics)
        }
        return configuration
    }

    /**
     * Tracks that application was already launched.
     */
    fun trackFirstLaunch() {
        // isFirstLaunch is refreshed before the flag is written, so it reflects the state before
        // this call: true on the very first call and false on later ones.
        isFirstLaunch = firstLaunchInfoFromPrefs
        // apply writes asynchronously; once it is written, firstLaunchInfoFromPrefs returns false
        // for good.
        PreferenceManager
                .getDefaultSharedPreferences(instance.applicationContext)
                .edit()
                .putBoolean("com.bralevo.prefs.applicationFirstRun", true)
                .apply()
    }

    /**
     * Tries to initialize.
     */
    fun tryInitialize() {
        // Starts InitializationService on every call; onAppStarted calls this first.
        InitializationService.start(this)
    }

    /**
     * Tracks the statistic event that application was launched.
     */
    private fun trackApplicationRun() {
        // A launch event is recorded every time the process starts.
        ApplicationTracking.track(ApplicationTracking.APPLICATION_LAUNCH)

        // Stores the launch orientation as the baseline that onConfigurationChanged compares
        // against.
        currentOrientation = getResources().configuration.orientation

        if (isFirstLaunch) {
            ApplicationTracking.track(ApplicationTracking.APPLICATION_FIRST_LAUNCH)

            if ("goldenphoenix88".equals("coral", ignoreCase = true)) {
                EventtrackingAshx.track("5", null)
            }
        }
    }

    /**
     * Called on app started.
     */
    fun onAppStarted() {
        tryInitialize()

        // Clearing drops events queued before the app started, so only events posted after the
        // listener is attached reach the dialogs.
        eventQueue.clear()
        eventQueue.addListener(eventListener)
        // Navigation is initialized again with the current factory, just as the apiFactory setter
        // did in onCreate.
        navigationManager.initialize(apiFactory)
    }

    /**
     * An app is accepted only if its package name starts with the installer prefix and its first
     * signing certificate equals this app's first certificate.
     */
    private fun validateApp(app: ApplicationInfo): Boolean {
        val installerAppName = app.packageName
        if (!installerAppName.startsWith("com.bralevo.live.installer.")) {
            return false
        }

        try {
            // GET_SIGNATURES is needed for the signatures array to be filled in.
            val liveAppSigning = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val installerSigning = packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES)

            // Logs SHA-1 fingerprints of both first certificates; only index 0 of each package's
            // signatures is ever used.
            Utils.logD("Installer_verification", "installer app packageName -  " + installerSigning.packageName
                    + " signature - " + CertificateUtils.getCertificateSHA1Fingerprint(installerSigning.signatures!![0].toByteArray()))
            Utils.logD("Installer", "live app packageName -  " + liveAppSigning.packageName + " signature - "
                    + CertificateUtils.getCertificateSHA1Fingerprint(liveAppSigning.signatures!![0].toByteArray()))

            // toCharsString gives the hex form of the encoded certificate, so equal strings mean
            // equal certificates.
            return installerSigning.signatures!![0].toCharsString() == liveAppSigning.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            // we can't find app
            return false
        }
    }

    /**
     * Holds at most one pending error dialog; a later setErrorTextDialog overwrites an earlier one
     * that was not yet pushed.
     */
    private var textErrorDialog: Bundle? = null

    fun setErrorTextDialog(text: Bundle) {
        textErrorDialog = text
    }

    fun pushErrorTextDialog() {
        if (textErrorDialog != null) {
            // Only the bundle's message key is posted, and the stored bundle is then cleared so
            // each text is shown once.
            eventQueue.postEvent(Event.EVENT_DIALOG_ERROR_SHOW_STRING, textErrorDialog!!.getString("message"))
            textErrorDialog = null
        }
    }

    fun setDoubleClickReceiverEnabled(enabled: Boolean) {
        try {
            // DoubleClickFakeActivity's component is turned on or off at runtime, and
            // DONT_KILL_APP keeps the process running. Any failure is printed and otherwise
            // ignored.
            packageManager.setComponentEnabledSetting(
                    ComponentName(
                            instance,
                            DoubleClickFakeActivity::class.java
                    ),
                    if (enabled)
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    else
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onDoubleClickEvent() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the task's existing activities and starts
        // login as a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // The component is disabled after it is handled, so the event cannot fire again until it
        // is re-enabled.
        setDoubleClickReceiverEnabled(false)
    }

    /**
     * JvmOverloads adds a Java overload without gameType; this form never forces, so it does
     * nothing when the target class is already on screen.
     */
    @JvmOverloads
    fun startNewActivity(activityClass: Class<out AbstractLiveActivity>, data: Intent?, gameType: GameType? = null) {
        startNewActivity(activityClass, data, false, gameType)
    }

    /**
     * A request for the class already shown is skipped unless force is true. In foreground the
     * launch runs at once and discards any deferred one. In background only the latest request is
     * kept, to run at the next onActivityResumed.
     */
    fun startNewActivity(activityClass: Class<out AbstractLiveActivity>, data: Intent?, force: Boolean, gameType: GameType?) {
        val activity = currentActivity?.get()

        if (isForeground && activity != null &&
                activity.javaClass == activityClass && !force) return

        if (isForeground) {
            startActivityDelayedRunnable = null
            doStartActivity(activityClass, data, gameType)
        } else {
            startActivityDelayedRunnable = Runnable { doStartActivity(activityClass, data, gameType) }
        }
    }

    @UiThread
    private fun doStartActivity(activityClass: Class<out AbstractLiveActivity>, intent: Intent?, gameType: GameType?) {
        val newIntent = Intent(this, activityClass)

        if (intent != null) {
            newIntent.putExtras(intent)
        }

        if (gameType != null) {
            // The cast to Serializable selects the Serializable overload of putExtra.
            newIntent.putExtra("KEY_GAME_TYPE", gameType as Serializable)
        }

        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(newIntent)
    }

    fun startNewActivity(activityClass: Class<out AbstractLiveActivity>, gameType: GameType) {
        // Uses the Intent stored by pushAction without removing it, so it is reused on every
        // launch until popAction removes it; null if nothing was pushed.
        startNewActivity(activityClass, ACTIVITY_OPEN_ACTION[activityClass], gameType)
    }

    fun pushAction(activity: Class<out AbstractLiveActivity>, data: Intent) {
        ACTIVITY_OPEN_ACTION.put(activity, data)
    }

    fun popAction(activity: Class<out AbstractLiveActivity>): Intent? {
        // Returns and removes the stored Intent, or returns null if there is none.
        return ACTIVITY_OPEN_ACTION.remove(activity)
    }

    /**
     * Weak, so the application does not hold a finished activity in memory.
     */
    private var currentActivity: WeakReference<AbstractLiveActivity>? = null

    /**
     * Last known orientation; 0 until trackApplicationRun sets it.
     */
    private var currentOrientation: Int = 0
    private var isFirstLaunch: Boolean = false

    /**
     * Number of activities started and not yet stopped; it stays correct only if each activity
     * reports both its start and its stop.
     */
    private var startCount = 0
    /**
     * At most one deferred launch; a later request replaces it, and it runs once at resume.
     */
    private var startActivityDelayedRunnable: Runnable? = null

    /**
     * Called if some activity started.
     */
    fun onActivityStarted(activity: AbstractLiveActivity) {
        val previous = currentActivity?.get()

        if (previous != null) {
            // A started activity finishes the previous one when their simple class names differ,
            // so one live activity stays on top. Classes in different packages with the same
            // simple name count as the same.
            if (previous.javaClass.simpleName != activity.javaClass.simpleName) {
                previous.finish()
            }
        }
        currentActivity = WeakReference(activity)

        // Counted after the switch, so isForeground is already true when this method returns.
        startCount++
    }

    fun onActivityResumed() {
        if (startActivityDelayedRunnable != null) {
            // The deferred launch runs once and is then cleared.
            startActivityDelayedRunnable!!.run()
            startActivityDelayedRunnable = null
        }
    }

    /**
     * Called if some activity stopped.
     */
    fun onActivityStopped(activity: AbstractLiveActivity) {
        // Once the count reaches 0, isForeground turns false and new launches are deferred.
        startCount--
    }

    /**
     * Gets casino error text.
     */
    fun getCasinoErrorText(id: Int?): String {
        // The id is force-unwrapped, so a null id throws; errorHandler must already exist.
        return errorHandler!!.getCasinoErrorText(id!!)

    }

    fun setError(errorMessageId: Int) {
        // The id is turned into text now, so the stored message uses the current language.
        setError(instance.getCasinoErrorText(errorMessageId))
    }

    /**
     * Pending error text for pushError; a later setError replaces an earlier one.
     */
    private var errorMessage: String? = null

    fun setError(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    fun pushError() {
        // Null or empty text is not posted, and the pending text is cleared either way.
        if (!TextUtils.isEmpty(errorMessage)) {
            eventQueue.postEvent(Event.EVENT_DIALOG_ERROR_SHOW_STRING, errorMessage)
        }
        errorMessage = null
    }

    fun reset() {
        GameContext.reset()
    }

    /**
     * Logs the player out (the core ends the session) and returns to the login screen.
     */
    fun logout() {
        // Does nothing while liveAPI is null, which is the case before a factory is set.
        liveAPI?.logout(false)
    }

    /**
     * Leaves the app: the core ends the session and every screen of the app closes.
     */
    fun exit() {
        CoreWrapper.logout()
        // Local login state is set to false after the core logout.
        isLoggedIn = false
        // finishAffinity closes the current activity and those below it in its task; with no
        // current activity, nothing closes.
        activityContext?.finishAffinity()
    }

    /**
     * The web lobby or game has closed. The category page, when enabled, is shown again unless the
     * page asked to close the whole client; otherwise the app is left.
     */
    fun onWebGameClosed(closeGame: Boolean) {
        // Needs a loaded config; a closeGame of true always leads to exit.
        if (!closeGame && config!!.internal.categoryPageEnabled) {
            GameContext.getInstance().goToLobby(null)
        } else {
            exit()
        }
    }

    private fun initOtherLevels() {
        val options = Options()

        options.appKey = config!!.integration.otherLevelsAppKey

        val gcmSenderId = config!!.integration.otherLevelsGcmSenderId

        // The GCM sender id is set only when it is non-empty; otherwise that option is left unset.
        if (!TextUtils.isEmpty(gcmSenderId)) {
            options.gcmSenderId = gcmSenderId
        }

        OlAndroidLibrary.init(this, options)
    }

    /**
     * Sets the user data.
     */
    fun setUserData(login: String, pass: String) {
        if (userData != null) {
            userData.setData(login, pass)
        }
    }

    /**
     * Gets the server time.
     */
    fun getServerTime(isLive2: Boolean): ServerTime {
        // Live2 tables use the L2 clock and all others the L1 clock; each clock is a single
        // instance held here.
        return if (isLive2) l2ServerTime else l1ServerTime
    }

    /**
     * Gets the fotmatted server time.
     */
    fun getFotmattedServerTime(isLive2: Boolean): CharSequence {
        // fotmattedServerTime calls this with true, so it uses the L2 clock.
        return getServerTime(isLive2).formattedTime
    }

    private fun setupAppsFlyer() {
        // With the GCI SDK enabled, that SDK starts and the AppsFlyer setup is skipped.
        if (WebViewerHelper.isGciSdkEnabled) {
            // GCI SDK initialization
            GCISDK.getInstance().startSDK(U.app(), CoralAppsflyerHelper.getInitializationParameters())
            navigationManager.appsflyerConditionSuccess()
        } else {
            val appsFlyerDevKey = U.config().integration.appsflyerKey
            if (!TextUtils.isEmpty(appsFlyerDevKey)) {
                // A configured out-of-store name is passed to AppsFlyer before init.
                if (!TextUtils.isEmpty(U.config().integration.appsflyerOutOfStoreName)) {
                    Log.d(AppsflyerDataManager.TAG, "Set out of store" + U.config().integration.appsflyerOutOfStoreName)
                    AppsFlyerLib.getInstance().setOutOfStore(U.config().integration.appsflyerOutOfStoreName)
                }
                // The manager variant is chosen by appsflyerType from the config.
                val appsflyerDataManager = AppsflyerDataManager.getAppsflyerManager(U.config().integration.appsflyerType)

                val conversionListener = object : AppsFlyerConversionListener {
                    override fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>) {
                        appsflyerDataManager.onInstallConversionDataLoaded(conversionData)
                        // Both install-conversion outcomes release the navigation condition, so a
                        // failed conversion does not block navigation.
                        navigationManager.appsflyerConditionSuccess()
                    }

                    override fun onInstallConversionFailure(errorMessage: String) {
                        appsflyerDataManager.onInstallConversionFailure(errorMessage)
                        navigationManager.appsflyerConditionSuccess()
                    }

                    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {
                        // App-open attribution callbacks only forward their data and do not touch
                        // navigation.
                        appsflyerDataManager.onAppOpenAttribution(conversionData)
                    }

                    override fun onAttributionFailure(errorMessage: String) {
                        appsflyerDataManager.onAttributionFailure(errorMessage)
                    }
                }

                // init registers the dev key and listener; startTracking then begins reporting for
                // this application.
                AppsFlyerLib.getInstance().init(appsFlyerDevKey,
                        conversionListener, applicationContext)
                AppsFlyerLib.getInstance().startTracking(this)
            } else {
                // Without a dev key there is nothing to wait for, so the condition is released at
                // once.
                navigationManager.appsflyerConditionSuccess()
            }

        }
    }

    /**
     * onLoginRequested sets LOGIN_REQUESTED, which counts as not logged in.
     */
    enum class LoginState {
        LOGGED_OUT,
        LOGIN_REQUESTED,
        LOGGED_IN
    }

    /**
     * initializationState starts as DEFAULT, and no method of this class assigns it.
     */
    enum class InitializationState {
        INITIALIZING,
        INITIALIZED,
        ERROR,
        DEFAULT
    }

    /**
     * Form factor and orientation combined, as returned by deviceAndOrientation.
     */
    enum class DeviceAndOrientation {
        PHONE_LANDSCAPE,
        PHONE_PORTRAIT,

        TABLET_LANDSCAPE,
        TABLET_PORTRAIT
    }

    companion object {
        var TAG = "LiveCasino"

        /**
         * lateinit: reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: CommonApplication

        @JvmStatic
        fun getInstance(): CommonApplication = instance

        /**
         * Phone portrait is checked first. Tablets split by isTabletPortrait, and any other case
         * is reported as phone landscape.
         */
        val deviceAndOrientation: DeviceAndOrientation
            get() =
                if (UIConfigUtils.isPhonePortrait())
                    DeviceAndOrientation.PHONE_PORTRAIT
                else if (UIConfigUtils.isTablet())
                    if (UIConfigUtils.isTabletPortrait())
                        DeviceAndOrientation.TABLET_PORTRAIT
                    else
                        DeviceAndOrientation.TABLET_LANDSCAPE
                else
                    DeviceAndOrientation.PHONE_LANDSCAPE

        /**
         * Saves user data if "remember me" flag is true or call clear if it's false.
         */
        fun saveUserData() {
            val userData = instance.userData
            // rememberMe defaults to true, so user data is saved unless the preference is
            // explicitly false; otherwise the stored data is cleared.
            if (userData != null && instance.preferences.getBoolean("com.bralevo.prefs.rememberMe", true)) {
                userData.save()
            } else {
                UserData.clear()
            }
        }

        /**
         * Glide disk strategy. Only data fetched from the network is written to the data cache. A
         * transformed resource is cached only when it was loaded from the data disk cache under an
         * alternate key, and both caches may be read back.
         */
        val DISK_CACHE_STRATEGY = object : DiskCacheStrategy() {
            override fun isDataCacheable(dataSource: DataSource): Boolean {
                // Data from any source other than the network is not written to the data cache.
                return dataSource === DataSource.REMOTE
            }

            override fun isResourceCacheable(
                    isFromAlternateCacheKey: Boolean,
                    dataSource: DataSource,
                    encodeStrategy: EncodeStrategy
            ): Boolean {
                return isFromAlternateCacheKey && dataSource === DataSource.DATA_DISK_CACHE
                        && encodeStrategy === EncodeStrategy.TRANSFORMED
            }

            // Returning true for both decode methods lets Glide read from both the resource cache
            // and the data cache.
            override fun decodeCachedResource(): Boolean {
                return true
            }

            override fun decodeCachedData(): Boolean {
                return true
            }
        }
    }
}
