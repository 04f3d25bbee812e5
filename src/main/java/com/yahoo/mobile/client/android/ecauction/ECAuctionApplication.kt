/*
 * Sets up the auction app's process state. The host Application passes itself to onCreate, which
 * runs a fixed sequence of start-up steps; most are gated by an InitOptions flag, the build type
 * or a remote feature flag, and each is wrapped by ColdStartTracker.setExtraCustomParams under its
 * own label. Crash manager, telemetry, Phoenix and live media setup are launched on a background
 * coroutine scope, so they can finish after onCreate returns and in any order relative to each
 * other. That scope uses a supervisor job and an empty exception handler, so one failing task
 * neither cancels the others nor crashes the app. The companion object gives Java callers static
 * access to the application context from ContextRegistry, build type checks from
 * ECSuperEnvironment, and helpers that clear account data or restart the app. The instance also
 * registers itself for activity lifecycle callbacks, tracking the resumed activity and saving most
 * viewed categories whenever an activity stops.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle

import com.google.android.gms.security.ProviderInstaller
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.SessionTrigger
import com.quatador.mobile.platform.phoenix.core.Phoenix
import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.Environment
import com.yahoo.android.yconfig.analytics.PlatformsConfig
import com.yahoo.android.yconfig.privacy.PrivacyConfig
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FollowedItemsManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.ecauction.network.AucApiEnvironment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxTrackingDelegate
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.mbox.MboxEnvironment

import com.jakewharton.threetenabp.AndroidThreeTen
import com.nostra13.universalimageloader.core.DisplayImageOptions

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.system.exitProcess

/**
 * The class is not itself an Application; it holds one instance's state (the lazy exception
 * handler, the background scope and the foreground activity) and works on the Application handed
 * to onCreate.
 */
class ECAuctionApplication : Application.ActivityLifecycleCallbacks, ProviderInstaller.ProviderInstallListener {
    // Options controlling which components are initialized on create
    class InitOptions(
        val trackColdStartTime: Boolean = true,
        val initUncaughtExceptionHandler: Boolean = true,
        val initOathAnalytics: Boolean = true,
        val initTelemetry: Boolean = true,
        val initPhoenix: Boolean = true,
        val initCrashManager: Boolean = true,
        val initEmbrace: Boolean = true,
        val initShadowfax: Boolean = true,
        val initFlipper: Boolean = true,
        val initMessageBox: Boolean = true
    )

    companion object {
        const val EXTRA_ACTIVITY_INTENT = "ECAuctionApplication.EXTRA_ACTIVITY_INTENT"
        const val INTENT_ACTION_START_ACTIVITY = "ECAuctionApplication.START_ACTIVITY"

        private const val TAG = "ECAuctionApplication"

        /**
         * Cleared by the launch screens once the first launch has been handled.
         */
        @JvmField
        var isFirstLaunch: Boolean = true

        /**
         * The application context, from the registry the app fills at start.
         */
        @get:JvmName("getContextValue")
        val context: Context
            get() = ContextRegistry.getApplicationContext()

        /**
         * getContext, getAppContext and getInstance are aliases that all return the
         * ContextRegistry context; getInstance returns a Context, not this class.
         */
        @JvmStatic
        fun getContext(): Context = context

        @JvmStatic
        fun getAppContext(): Context = context

        @JvmStatic
        fun getInstance(): Context = context

        // Build type checks, answered by the build type the host app configured.
        @JvmStatic
        fun isDebug(): Boolean = ECSuperEnvironment.buildType.isDebug()

        /**
         * isDebugMode and isDebugBuild both just return isDebug().
         */
        @JvmStatic
        fun isDebugMode(): Boolean = isDebug()

        @JvmStatic
        fun isDebugBuild(): Boolean = isDebug()

        @JvmStatic
        fun isBeta(): Boolean = ECSuperEnvironment.buildType.isBeta()

        @JvmStatic
        fun isQa(): Boolean = ECSuperEnvironment.buildType.isQa()

        @JvmStatic
        fun isRelease(): Boolean = ECSuperEnvironment.buildType.isRelease()

        /**
         * Alias of isRelease().
         */
        @JvmStatic
        fun isReleaseBuild(): Boolean = isRelease()

        /**
         * Asks the build type directly rather than negating isRelease(), so its answer is whatever
         * the build type reports.
         */
        @JvmStatic
        fun isNotRelease(): Boolean = ECSuperEnvironment.buildType.isNotRelease()

        /**
         * ExoPlayer's extension decoders are not bundled with the app, so the player screen keeps
         * its extension renderers off.
         */
        @JvmStatic
        fun useExtensionRenderers(): Boolean = false

        /** The player screen logs player events only in debug builds. */
        @JvmStatic
        fun isEventLoggingDisabled(): Boolean = !isDebug()

        /**
         * Dogfood builds also map to the DOGFOOD analytics flavor in flavor below.
         */
        @JvmStatic
        fun isDogfood(): Boolean = ECSuperEnvironment.buildType.isDogfood()

        /** Whether the installed package is debuggable (its manifest's debuggable flag). */
        @JvmStatic
        fun isDebuggable(): Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /** Whether the JVM runs this app's classes with assertions enabled. */
        @JvmStatic
        fun isAssertionsEnabled(): Boolean = ECAuctionApplication::class.java.desiredAssertionStatus()

        /** Whether the auction APIs are the production ones. */
        @JvmStatic
        fun isProductionEnvironment(): Boolean = AucEnvironment.getApiEnv() == AucApiEnvironment.Prod

        /** Live streaming is off when the remote config turns the live feature off. */
        @JvmStatic
        fun isLiveStreamDisabled(): Boolean = !FeatureControlUtils.isEnableLive()

        /** The welcome screen is skipped when the app was opened from a deep link. */
        @JvmStatic
        fun isWelcomeSkipped(): Boolean = ECAuctionActivity.isFromDeepLink()

        /**
         * Options of the old screens' image loads; GifImageLoader decodes a GIF again from the
         * disk cache file, so disk caching is on.
         */
        @JvmStatic
        fun getDisplayImageOptions(): DisplayImageOptions =
            DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()

        /**
         * Cleared by the landing screen once it has shown the tutorial of this major version.
         */
        @JvmField
        var isLatestMajor: Boolean = true

        /**
         * Clears the account manager first, then the favorite sellers, followed items and live
         * account caches. A new per-account store must be added here if its data should be dropped
         * along with the rest.
         */
        fun clearAccountData() {
            AucAccountManager.getInstance().clearAccountData()
            FavoriteSellersManager.clearData()
            FollowedItemsManager.clearData()
            LiveAccountManager.clearData()
        }

        /**
         * A null context returns without restarting anything. Otherwise it starts
         * ECAuctionActivity in a fresh task with the restart marker and the analytics session type
         * and name as extras, then ends the current process, so the call does not return.
         */
        fun restartAuctionApp(context: Context?, triggerType: SessionTrigger.Type, triggerName: String) {
            if (context == null) {
                return
            }

            val activityIntent = Intent(context, ECAuctionActivity::class.java)
            // NEW_TASK lets a non-activity context such as the application context start the
            // activity; CLEAR_TASK removes the activities already in that task.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activityIntent.putExtra("from_uncaught_exception", true)
            activityIntent.putExtra("com.quatador.mobile.analytics.session_type", triggerType.toString())
            activityIntent.putExtra("com.quatador.mobile.analytics.session_name", triggerName)

            context.startActivity(activityIntent)
            // The process is killed right after startActivity. exitProcess(0) follows so execution
            // cannot continue past this point even if the kill has not yet taken effect.
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        }

        /**
         * Always returns false.
         */
        internal fun isEnableFeedbackSdk(): Boolean {
            return false
        }
    }

    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it holds either the currently
     * resumed activity or null.
     */
    private var foregroundActivity: Activity? = null

    // Supervisor scope so a failing init task doesn't cancel the others
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    /**
     * Built lazily, so the handler object is only created when initUncaughtExceptionHandler
     * installs it, which happens in release builds only.
     */
    private val uncaughtExceptionHandler by lazy { UncaughtExceptionHandlerProvider() }

    // Specify the flavor of the app instance for Oath Analytics
    internal val flavor by lazy {
        val buildType = ECSuperEnvironment.buildType
        // Release is checked before dogfood. Every other build type (debug, beta, QA and the rest)
        // falls to DEVELOPMENT.
        when {
            buildType.isRelease() -> Config.Flavor.PRODUCTION
            buildType.isDogfood() -> Config.Flavor.DOGFOOD
            else -> Config.Flavor.DEVELOPMENT
        }
    }

    /**
     * Returns early for any non-debug build, so options.initFlipper = true still does nothing
     * outside debug builds.
     */
    private fun initFlipper(context: Context) {
        if (ECSuperEnvironment.buildType.isNotDebug()) {
            return
        }

        FlipperProvider.init(context)
    }

    private fun initMessageBox() {
        // Reads the context from ContextRegistry rather than taking a parameter, so the registry
        // must already hold the application context when onCreate runs.
        MboxEnvironment.setContext(ContextRegistry.getApplicationContext())
            .setImageLoader(ECSuperEnvironment.mboxImageLoader)
            .setTrackingDelegate(ECSuperMboxTrackingDelegate())
            .setHttpClientConfiguration(ECSuperMboxHttpClientConfiguration())
    }

    internal fun initPhoenix(application: Application) {
        // The theme resource is assigned before Phoenix.init, so it is already set when Phoenix
        // starts.
        ThemeManager.themeResId = com.yahoo.mobile.client.android.ecauction.core.R.style.AucPhoenixCustomTheme
        Phoenix.init(application)
    }

    /**
     * Privacy and platform configs are initialized first. ConfigManager is then configured and
     * receives the telemetry listener before setup() is called, and telemetry is enabled only for
     * non-release builds.
     */
    internal fun initTelemetry(application: Application,
                               onConfigReady: ((configManager: ConfigManager) -> Unit)? = null) {
        PrivacyConfig.getInstance().initialize(application)
        PlatformsConfig.getInstance(application).initialize(application)
        val isRelease = ECSuperEnvironment.buildType.isRelease()
        with(ConfigManager.getInstance(application)) {
            setEnvironment(Environment.PRODUCTION)
            setMinimumFetchInterval(0)
            // For example, a QA build gives isRelease = false, so ConfigManager runs in debug mode
            // and telemetry is enabled below.
            setIsDebug(!isRelease)
            registerListener(TelemetryConfigListener())

            // The caller's hook receives the manager after the environment, interval, debug flag
            // and listener are set but before setup(), so any extra configuration it applies is in
            // place when setup runs.
            onConfigReady?.invoke(this)

            setup()
        }
        if (!isRelease) {
            OathAnalytics.enableTelemetry(application, true)
        }
    }

    /**
     * Steps run in the order written. The cold start start and end marks bracket only the
     * synchronous work and the launching of the async tasks, not their completion.
     */
    fun onCreate(application: Application, options: InitOptions = InitOptions()) {
        when {
            options.trackColdStartTime -> ColdStartTracker.applicationCreateStart()
        }

        when {
            // Embrace starts only when both the option and the remote feature flag allow it.
            options.initEmbrace && FeatureControlUtils.isEnableEmbrace() -> {
                initEmbrace(application)
            }
        }

        // ThreeTen, the API environment, notification channel, live media, default notification
        // switch state, feedback SDK, lifecycle callbacks, system notification receiver and triple
        // dots setup run whatever the options say.
        initAndroidThreeTen(application)

        when {
            options.initFlipper -> initFlipper(application)
        }

        // The API environment is handed to the endpoint manager before crash manager, analytics
        // and telemetry setup begin.
        initApiEnv()

        when {
            options.initCrashManager -> initCrashManager(application)
        }

        when {
            options.initOathAnalytics -> {
                // Set up the BCookie provider before analytics
                BCookieProviderFactory.getDefault(application)
                initOathAnalytics(application)
            }
        }

        when {
            // Only launches the work; telemetry initializes on Dispatchers.Default, and any
            // exception it throws is swallowed by the scope's handler.
            options.initTelemetry -> initTelemetryAsync(application)
        }

        when {
            options.initPhoenix -> initPhoenixAsync(application)
        }

        when {
            options.initShadowfax -> initShadowfax()
        }

        when {
            options.initMessageBox -> initMessageBox()
        }

        initNotificationChannel()

        initLiveMediaAsync()

        when {
            // Installed near the end of onCreate, and inside the step only for release builds.
            options.initUncaughtExceptionHandler -> initUncaughtExceptionHandler()
        }

        initDefaultStateForNotificationSwitch()

        initFeedbackSdk(application)

        initActivityLifecycleCallbacks(application)

        initAppSystemNotificationReceiver(application)

        initTripleDots(application)

        when {
            // Recorded once every async task has been launched, even if those tasks are still
            // running.
            options.trackColdStartTime -> ColdStartTracker.applicationCreateEnd()
        }
    }

    private fun initActivityLifecycleCallbacks(application: Application) {
        ColdStartTracker.setExtraCustomParams("registerActivityLifecycleCallbacks") {
            // Registers this instance, so the overrides below receive callbacks for every activity
            // of the application.
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    private fun initAndroidThreeTen(application: Application) {
        ColdStartTracker.setExtraCustomParams("initAndroidThreeTen") { AndroidThreeTen.init(application) }
    }

    private fun initApiEnv() {
        // Uses the same AucEnvironment value that isProductionEnvironment compares against
        // AucApiEnvironment.Prod.
        ColdStartTracker.setExtraCustomParams("initApiEnv") { AucEndpointManager.initApiEnvironment(AucEnvironment.getApiEnv()) }
    }

    private fun initAppSystemNotificationReceiver(application: Application) {
        ColdStartTracker.setExtraCustomParams("registerAppSystemNotificationReceiver",
            RegisterAppSystemNotificationReceiver(application))
    }

    private fun initCrashManager(application: Application) {
        ColdStartTracker.setExtraCustomParams("initYCrashManager") {
            // Runs on the supervisor scope, so a failure here neither stops telemetry, Phoenix or
            // live media setup nor reaches the uncaught exception handler.
            scope.launch {
                application.initCrashManager()
            }
        }
    }

    private fun initDefaultStateForNotificationSwitch() {
        ColdStartTracker.setExtraCustomParams("setDefaultStateForNewNotificationSwitch",
            InitDefaultStateForNotificationSwitch)
    }

    private fun initEmbrace(application: Application) {
        ColdStartTracker.setExtraCustomParams("initEmbrace", EmbraceStarter(application))
    }

    private fun initFeedbackSdk(application: Application) {
        ColdStartTracker.setExtraCustomParams("initFeedbackSDK", FeedbackSdkSetup(application))
    }

    internal fun initLiveMedia() {
        LiveMediaBrowserManager.setLiveTrackingDelegate(LiveMediaTracking())
    }

    private fun initLiveMediaAsync() {
        ColdStartTracker.setExtraCustomParams("initLiveMedia") {
            scope.launch {
                initLiveMedia()
            }
        }
    }

    private fun initNotificationChannel() {
        ColdStartTracker.setExtraCustomParams("initNotificationChannel", InitNotificationChannel)
    }

    private fun initOathAnalytics(application: Application) {
        // InitOathAnalytics receives this instance together with the application.
        ColdStartTracker.setExtraCustomParams("initOathAnalytics",
            InitOathAnalytics(application, this))
    }

    private fun initPhoenixAsync(application: Application) {
        ColdStartTracker.setExtraCustomParams("initPhoenix") {
            scope.launch {
                initPhoenix(application)
            }
        }
    }

    private fun initShadowfax() {
        ColdStartTracker.setExtraCustomParams("initShadowfaxFCM", InitShadowfax)
    }

    private fun initTelemetryAsync(application: Application) {
        ColdStartTracker.setExtraCustomParams("initTelemetry") {
            scope.launch {
                initTelemetry(application)
            }
        }
    }

    private fun initTripleDots(application: Application) {
        ColdStartTracker.setExtraCustomParams("initTripleDots", InitTripleDots(application))
    }

    private fun initUncaughtExceptionHandler() {
        ColdStartTracker.setExtraCustomParams("setDefaultUncaughtExceptionHandler") {
            // Debug, beta, QA and dogfood builds keep the existing default handler. Only release
            // builds route uncaught exceptions to the provider.
            if (ECSuperEnvironment.buildType.isRelease()) {
                Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // do nothing
    }

    override fun onActivityPaused(activity: Activity) {
        // Android pauses the old activity before resuming the next, so switching from A to B sets
        // null and then B, leaving B as the foreground activity.
        foregroundActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        foregroundActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // do nothing
    }

    override fun onActivityStarted(activity: Activity) {
        // do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        // Runs on every activity stop, so most viewed categories are saved each time any screen
        // leaves view, not only when the app goes to the background.
        MostViewedCategoryManager.saveDataToPreference()
    }

    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
    }

    override fun onProviderInstalled() {
    }
}
