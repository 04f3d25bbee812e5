/*
 * Bootstraps the app process: one ECStoreApplication instance, driven from an Application's
 * onCreate, runs a fixed sequence of SDK, endpoint, database and notification setups, most of them
 * gated by an InitOptions flag. The sequence is cold-start timing, crash handler, preference
 * upgrade, certificate lookup, global SDKs, API endpoints, local SDKs, Room databases,
 * notification channel, custom tabs, preload, and then the end of cold-start timing. The companion
 * object exposes build-type checks that read ECSuperEnvironment, and it holds the database
 * singletons that initDatabase fills in. The build type drives most choices: release forces
 * production hosts, while other builds read overrides from PreferenceUtils.
 */
package com.yahoo.mobile.client.android.ecstore

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.nps.OASurveyConfig
import com.quatador.mobile.analytics.nps.OASurveyManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.Phoenix
import com.quatador.mobile.platform.phoenix.core.ThemeManager
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.android.yconfig.Environment
import com.yahoo.android.yconfig.analytics.PlatformsConfig
import com.yahoo.android.yconfig.privacy.PrivacyConfig
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.android.ecstore.bucket.StoBucketType
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.network.StoApiEnvironment
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.network.StoWebViewEnvironment
import com.yahoo.mobile.client.android.ecstore.notification.StoPushManager
import com.yahoo.mobile.client.android.ecstore.search.StoSearchLikeDelegate
import com.yahoo.mobile.client.android.ecstore.search.StoSearchTrackingDelegate
import com.yahoo.mobile.client.android.ecstore.storage.DraftReviewDatabase
import com.yahoo.mobile.client.android.ecstore.storage.StoBlockedUserDatabase
import com.yahoo.mobile.client.android.ecstore.storage.StoBoothShortcutDatabase
import com.yahoo.mobile.client.android.ecstore.storage.TempDatabase
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.util.ChromeCustomTabsUtils
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxTrackingDelegate
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.search.ECSuperSearchHttpClientConfiguration
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.appendCustomAgent
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.MboxHostEnv
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MNCPrismHostEnv
import com.yahoo.mobile.client.android.monocle.MNCUtherHostEnv
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.share.apps.ApplicationCore
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.embrace.android.embracesdk.Embrace
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ECStoreApplication {

    /**
     * Every flag defaults to true, and passing false skips only that step. The preference upgrade,
     * endpoints, chat SDK, ThreeTen, databases and notification channel always run.
     */
    class InitOptions(
        val trackColdStartTime: Boolean = true,
        val initUncaughtExceptionHandler: Boolean = true,
        val initSslCertificate: Boolean = true,
        val initOathAnalytics: Boolean = true,
        val initTelemetry: Boolean = true,
        val initPhoenix: Boolean = true,
        val initCrashManager: Boolean = true,
        val initEmbrace: Boolean = true,
        val initShadowfax: Boolean = true,
        val initNps: Boolean = true,
        val initFlipper: Boolean = true,
        val initMessageBox: Boolean = true,
        val initSearchSdk: Boolean = true,
        val initChromeTab: Boolean = true,
        val preloadData: Boolean = true
    )

    companion object {

        /**
         * The JvmName renames avoid a JVM signature clash: without them this getter and the
         * explicit getContext() below would both compile to getContext(). The same reason applies
         * to isDebugBuild and isDebugOrDogfoodBuild.
         */
        @get:JvmName("context")
        val context: Context
            get() = ECSuperEnvironment.context

        @JvmStatic
        fun getContext(): Context = context

        @get:JvmName("isDebugBuild")
        val isDebug: Boolean
            get() = ECSuperEnvironment.buildType.isDebug()

        @JvmStatic
        fun isDebug(): Boolean = isDebug

        @get:JvmName("isDebugOrDogfoodBuild")
        val isDebugOrDogfood: Boolean
            get() = ECSuperEnvironment.buildType.isDebugOrDogfood()

        @JvmStatic
        fun isDebugOrDogfood(): Boolean = isDebugOrDogfood

        @JvmStatic
        fun isDogfood(): Boolean = ECSuperEnvironment.buildType.isDogfood()

        @JvmStatic
        fun isQa(): Boolean = ECSuperEnvironment.buildType.isQa()

        @JvmStatic
        fun isNotQa(): Boolean = ECSuperEnvironment.buildType.isNotQa()

        @JvmStatic
        fun isRelease(): Boolean = ECSuperEnvironment.buildType.isRelease()

        @JvmStatic
        fun isNotRelease(): Boolean = ECSuperEnvironment.buildType.isNotRelease()

        @JvmStatic
        fun isFunctionalTest(): Boolean = ECSuperEnvironment.buildType.isFunctionalTest()

        /**
         * The non-null accessor uses requireNotNull, so reading tempDatabase before initDatabase
         * has run throws IllegalArgumentException. The draft-review and booth-shortcut accessors
         * behave the same way.
         */
        private var tempDatabaseOrNull: TempDatabase? = null
        @JvmStatic
        val tempDatabase: TempDatabase
            get() = requireNotNull(tempDatabaseOrNull)

        private var draftReviewDatabaseOrNull: DraftReviewDatabase? = null
        @JvmStatic
        val draftReviewDatabase: DraftReviewDatabase
            get() = requireNotNull(draftReviewDatabaseOrNull)

        private var boothShortcutDatabaseOrNull: StoBoothShortcutDatabase? = null
        val boothShortcutDatabase: StoBoothShortcutDatabase
            get() = requireNotNull(boothShortcutDatabaseOrNull)

        /**
         * Unlike the other databases, this one is exposed as nullable with a private setter, so
         * callers get null rather than an exception before initDatabase assigns it.
         */
        var blockedUserDatabase: StoBlockedUserDatabase? = null
            private set

        var sPreviousAppLaunchTime = 0L
    }

    /**
     * MainScope uses a supervisor job on the main dispatcher; preloadData launches its IO work
     * here, so a failing child does not cancel the scope.
     */
    private val mainScope = MainScope()

    /**
     * The steps run in a fixed order. The exception handler is installed first so that failures in
     * later steps reach it, and the cold-start end mark is recorded only after every other step,
     * including the preload launch, has returned.
     */
    fun onCreate(application: Application, options: InitOptions = InitOptions()) {
        if (options.trackColdStartTime) {
            ColdStartTracker.applicationCreateStart()
        }
        if (options.initUncaughtExceptionHandler) {
            setupUncaughtExceptionHandler(application)
        }

        // Runs unconditionally and before the steps that read PreferenceUtils, such as
        // initApiEndpoint and the search host selection.
        PreferenceUtils.upgradePreference()
        if (options.initSslCertificate) {
            initSSLCertificate()
        }
        initGlobalLibraries(application, options)

        initApiEndpoint()
        initLocalLibraries(application, options)

        initDatabase(application)
        initNotificationChannel(application)

        if (options.initChromeTab) {
            initChromeTab(application)
        }
        if (options.preloadData) {
            preloadData()
        }
        if (options.trackColdStartTime) {
            ColdStartTracker.applicationCreateEnd()
        }
    }

    /**
     * Runs after initApiEndpoint. The chat SDK and ThreeTen always initialise, whatever the
     * options say.
     */
    private fun initLocalLibraries(application: Application, options: InitOptions) {
        if (options.initFlipper) {
            initFlipper(application)
        }

        if (options.initMessageBox) {
            initMessageBox(application)
        }

        if (options.initSearchSdk) {
            initSearchSdk(application)
        }
        initImSdk(application)
        initThreeTen(application)
    }

    /**
     * Analytics comes first in this group, so the Flurry event that initEmbrace logs through
     * FlurryTracker is sent after OathAnalytics.init. Embrace also needs the remote feature flag
     * as well as its option.
     */
    private fun initGlobalLibraries(application: Application, options: InitOptions) {
        if (options.initOathAnalytics) {
            // Init `bcookie` by accessing `BCookieProviderFactory.getDefault()`
            BCookieProviderFactory.getDefault(application)
            initAnalytics(application)
        }

        if (options.initTelemetry) {
            initTelemetry(application)
        }

        if (options.initPhoenix) {
            initPhoenix(application)
        }

        if (options.initEmbrace && StoFeatureControlUtils.isEnableEmbrace()) {
            initEmbrace(application)
        }

        if (options.initCrashManager) {
            initCrashManager(application)
        }

        if (options.initShadowfax) {
            initShadowfax(application)
        }

        if (options.initNps) {
            initNPS(application)
        }
    }

    /**
     * Debug and Qa both map to DEVELOPMENT. Any build type not listed throws
     * IllegalStateException, which would abort initAnalytics and onCreate with it.
     */
    private fun getFlavor(): Config.Flavor {
        return when (ECSuperEnvironment.buildType) {
            ECSuperBuildType.Debug, ECSuperBuildType.Qa -> Config.Flavor.DEVELOPMENT
            ECSuperBuildType.Dogfood -> Config.Flavor.DOGFOOD
            ECSuperBuildType.Release -> Config.Flavor.PRODUCTION
            else -> {
                throw IllegalStateException("Undefine build type")
            }
        }
    }

    /**
     * The environment and the log level are chosen separately from the flavor. A Qa build, for
     * example, gets flavor DEVELOPMENT but environment PRODUCTION and log level NONE, because only
     * debug and dogfood are singled out here.
     */
    private fun initAnalytics(application: Application) {
        val buildType = ECSuperEnvironment.buildType
        val environment = if (buildType.isDebug()) {
            Config.Environment.DEVELOPMENT
        } else if (buildType.isDogfood()) {
            Config.Environment.DOGFOOD
        } else {
            Config.Environment.PRODUCTION
        }
        val logLevel = if (buildType.isDebug()) {
            Config.LogLevel.VERBOSE
        } else if (buildType.isDogfood()) {
            Config.LogLevel.BASIC
        } else {
            Config.LogLevel.NONE
        }
        // init() runs only after environment, log level and flavor are set on the builder. The
        // global bucket parameter and the telemetry settings are applied afterwards, to the
        // initialised instance.
        OathAnalytics.with(application, 985587439L)
            .environment(environment)
            .logLevel(logLevel)
            .flavor(getFlavor())
            .init()

        // Flurry global bucket event params.
        OathAnalytics.setGlobalParameter(
            "bucket",
            StoBucketType.generateBucketParameters()
        )

        // Telemetry
        OathAnalytics.setTelemetryDefaultSamplingPercentage(
                if (ECSuperEnvironment.buildType.isDebug()) 1f else 0.01f)
            // The sampling value is 1 for debug builds and 0.01 for all others, a hundredfold
            // difference, and it is set before telemetry is enabled.
            OathAnalytics.enableTelemetry(application.applicationContext, true)
    }

    private fun initPhoenix(application: Application) {
        // The theme resource is assigned before Phoenix.init so that it is in place when Phoenix
        // starts.
        ThemeManager.themeResId = R.style.StoPhoenixCustomTheme
        Phoenix.init(application)
        // Writes back whatever CurrentAccount.get returns for this application, re-applying the
        // stored account after Phoenix has initialised.
        CurrentAccount.set(application, CurrentAccount.get(application))
    }

    private fun initEmbrace(application: Application) {
        // Logs an experiment marker event before the Embrace SDK starts.
        FlurryTracker.logFlurryEvent(
            "Experiment", ECFlurryParams()
                .setTest("test", "initEmbrace")
        )
        Embrace.getInstance().start(application)
    }

    private fun initCrashManager(application: Application) {
        YCrashManager.initialize(application, ECSuperEnvironment.flurryApiKey, true)
    }

    private fun initShadowfax(context: Context) {
        // Firebase is initialised before the push manager, in that order, for the same context.
        FirebaseApp.initializeApp(context)
        StoPushManager.initialize(context)
    }

    private fun initNPS(context: Context) {
        // When NPS is disabled remotely, the survey manager is never configured.
        if (!StoFeatureControlUtils.isEnableNPS()) {
            return
        }

        val npsUrl = StoFeatureControlUtils.getNpsUrl()
        // A blank or empty URL also leaves the survey manager unconfigured, without any error.
        if (npsUrl.isNotBlank()) {
            val config: OASurveyConfig = OASurveyConfig.Builder()
                .setSurveyUri(Uri.parse(npsUrl))
                .build()

            OASurveyManager.getInstance().updateConfig(context, config)
        }
    }

    private fun initNotificationChannel(context: Context) {
        // Channels do not exist before Android O, so older devices log an empty status map.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ShadowfaxAnalytics.logNotificationPermissionStatus(context, HashMap())
        } else {
            val notificationManager = ContextCompat
                .getSystemService(context, NotificationManager::class.java) ?: return
            val notificationChannel = notificationManager.getNotificationChannel(
                "default"
            )
            // On first launch the "default" channel is created and an empty map is logged. On
            // later launches the real state is reported: a channel the user set to IMPORTANCE_NONE
            // yields app_permission "no", any other importance yields "yes", and the channel's
            // display name goes in msg_channel.
            if (notificationChannel == null) {
                // Create the channel for the first time.
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "default",
                        ECConstants.getDefaultNotificationChannelName(),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                ShadowfaxAnalytics.logNotificationPermissionStatus(context, HashMap())
            } else {
                val map = mutableMapOf<String, String>()
                map["app_permission"] =
                    if (notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
                        "no"
                    } else {
                        "yes"
                    }
                map["msg_channel"] = notificationChannel.name.toString()
                ShadowfaxAnalytics.logNotificationPermissionStatus(context, map)
            }
        }
    }

    private fun initThreeTen(application: Application) {
        AndroidThreeTen.init(application)
    }

    /**
     * fallbackToDestructiveMigration means that any schema change without a migration path drops
     * and recreates that database, and its stored data is lost. Only the booth-shortcut database
     * supplies a migration, for version 1 to 2.
     */
    private fun initDatabase(application: Application) {
        val context = application.applicationContext
        tempDatabaseOrNull = Room.databaseBuilder(
            context, TempDatabase::class.java,
            "temp"
        ).allowMainThreadQueries().fallbackToDestructiveMigration().build()

        // This database alone omits allowMainThreadQueries, so Room rejects its queries on the
        // main thread with IllegalStateException; its callers must query from a background thread.
        draftReviewDatabaseOrNull = Room.databaseBuilder(
            context, DraftReviewDatabase::class.java,
            "draftReview"
        ).fallbackToDestructiveMigration().build()

        boothShortcutDatabaseOrNull = Room.databaseBuilder(
            context,
            StoBoothShortcutDatabase::class.java,
            "favorites.db"
        )
            .allowMainThreadQueries()
            .addMigrations(StoBoothShortcutDatabase.Migration1To2())
            .fallbackToDestructiveMigration().build()

        blockedUserDatabase = Room.databaseBuilder(
            context,
            StoBlockedUserDatabase::class.java,
            "stoBlockedUser.db"
        )
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()
    }

    private fun initImSdk(application: Application) {
        StoChatUtils.initSdk(application.applicationContext)
    }

    private fun initChromeTab(application: Application) {
        val context = application.applicationContext
        ChromeCustomTabsUtils.bindCustomTabsService(context)
    }

    /**
     * The collection preload is called directly on the calling thread. The banner request runs on
     * Dispatchers.IO inside mainScope, so onCreate does not wait for it.
     */
    private fun preloadData() {
        // Pre-load default collection items.
        StoCollectionManager.getStoreCollection().preloadItems()

        // Pre-load promote store banners.
        this.mainScope.launch(context = Dispatchers.IO) {
            // Every Throwable is swallowed here, including cancellation, so a failed banner fetch
            // leaves no trace and does not crash startup.
            try {
                ECStoreClient.getPromoteStoreBanners(true)
            } catch (e: Throwable) {
                // Ignore error
            }
        }
    }

    private fun initSSLCertificate() {
        // The CertificateFactory lookup runs on its own named thread so that onCreate does not
        // wait for it. The returned instance is discarded, so only the lookup itself and any
        // failure matter.
        val certificateInitThread = Thread {
            try {
                CertificateFactory.getInstance("X509")
            } catch (e: CertificateException) {
                e.printStackTrace()
                // A CertificateException is printed and reported as a handled exception. It does
                // not propagate, and startup continues.
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
        certificateInitThread.name = "initCertificate"
        certificateInitThread.start()
    }

    private fun setupUncaughtExceptionHandler(application: Application) {
        // The same object serves as the process-wide default handler and as the activity lifecycle
        // listener, and the crash page is enabled before the listener is registered.
        Thread.setDefaultUncaughtExceptionHandler(StoUncaughtExceptionHandler)
        StoUncaughtExceptionHandler.setShouldDisplayCrashHandlingPage(true)
        application.registerActivityLifecycleCallbacks(StoUncaughtExceptionHandler)
    }

    private fun initMessageBox(context: Context) {
        // The message box host is always Production, whatever the build type, unlike the search
        // and API hosts, which honour preference overrides outside release builds.
        MboxEnvironment.setContext(context)
            .setImageLoader(StoEnvironment.config.mboxImageLoader)
            .setTrackingDelegate(ECSuperMboxTrackingDelegate())
            .setHttpClientConfiguration(ECSuperMboxHttpClientConfiguration())
            .setHostEnvironment(MboxHostEnv.Production)
    }

    private fun initSearchSdk(context: Context) {
        val params = MonocleEnvironment.Params()
        params.appProperty = MNCAppProperty.Store
        params.context = context
        params.imageLoader = StoEnvironment.config.mncImageLoader
        // Several screens share an id: SearchListing and HashtagListing map to the same value, as
        // do BoothSearchListing and BoothHashtagListing.
        val spaceIdMap = mapOf(
            MNCSpaceId.None to 985591287L,
            MNCSpaceId.SearchListing to 985591289L,
            MNCSpaceId.SearchNoResult to 964320781L,
            MNCSpaceId.SearchErrorPage to 964320782L,
            MNCSpaceId.CategoryListing to 985591294L,
            MNCSpaceId.HashtagListing to 985591289L,
            MNCSpaceId.BoothSearchListing to 964321112L,
            MNCSpaceId.BoothCategoryListing to 964321565L,
            MNCSpaceId.BoothHashtagListing to 964321112L,
            MNCSpaceId.BoothSearchNoResult to 964321113L,
            MNCSpaceId.SearchMerchantListing to 985591290L,
            MNCSpaceId.SearchMerchantNoResult to 964321281L
        )
        params.spaceIdMap = spaceIdMap
        params.trackingDelegate = StoSearchTrackingDelegate()
        params.likeDelegate = StoSearchLikeDelegate()
        params.crossPropertyBackFill = listOf(MNCAppProperty.Sas, MNCAppProperty.Auction)

        // Release builds always use production hosts. Other builds, including dogfood and QA, use
        // whatever hosts are stored in preferences.
        if (ECSuperEnvironment.buildType.isRelease()) {
            params.utherHostEnvironment = MNCUtherHostEnv.Production
            params.prismHostEnvironment = MNCPrismHostEnv.Production
        } else {
            params.utherHostEnvironment = PreferenceUtils.getMonocleUtherHostEnv()
            params.prismHostEnvironment = PreferenceUtils.getMonoclePrismHostEnv()
        }

        // Define AppName and Version.
        val customUserAgent = ApplicationCore.UserAgentContainer(context).getUserAgent(context)
            ?.appendCustomAgent()
            ?: getCustomUserAgent()
        params.customUserAgent = customUserAgent

        params.searchSuggestionDelegate = (object :
            MonocleEnvironment.IMNCSearchSuggestionDelegate {
            // The preference is read on each call, so toggling search history takes effect without
            // re-running setup.
            override fun isSearchHistoryEnabled(): Boolean {
                return PreferenceUtils.isSearchHistoryEnabled
            }

            override fun getRecommendedCategoryLevels(): String {
                return "3"
            }
        })

        // The custom HTTP client configuration is set only for debug and dogfood builds; other
        // builds leave the Monocle default in place.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            params.httpClientConfiguration = ECSuperSearchHttpClientConfiguration()
        }

        // Runs after every field of params is assigned, since setup receives the finished object.
        MonocleEnvironment.setup(params)
    }

    private fun initFlipper(context: Context) {
        // Skip in release build and qa build.
        if (ECSuperEnvironment.buildType.isNotDebug()) {
            return
        }

        FlipperProvider.init(context)
    }

    private fun initApiEndpoint() {
        // Release builds always point to Prod for both the API and the web view. Other builds use
        // the environments saved in preferences, which the earlier preference upgrade has already
        // handled.
        if (ECSuperEnvironment.buildType.isRelease()) {
            StoEndpointManager.initApiEnvironment(StoApiEnvironment.Prod)
            StoEndpointManager.initWebViewEnvironment(StoWebViewEnvironment.Prod)
        } else {
            StoEndpointManager.initApiEnvironment(PreferenceUtils.getApiEnvironment())
            StoEndpointManager.initWebViewEnvironment(PreferenceUtils.getWebViewEnvironment())
        }
    }

    /**
     * Privacy and platform configs are initialised before the ConfigManager is fetched. Phoenix
     * registers its remote config here, which is before initPhoenix runs in initGlobalLibraries.
     */
    private fun initTelemetry(application: Application) {

        // Initial telemetry config
        PrivacyConfig.getInstance().initialize(application.applicationContext)
        PlatformsConfig.getInstance(application.applicationContext)
            .initialize(application.applicationContext)
        val configManager: ConfigManager =
            ConfigManager.getInstance(application.applicationContext)
        Phoenix.registerRemoteConfig(application)
        // Debug maps to DEV and dogfood to STAGING. Every other build, QA included, maps to
        // PRODUCTION.
        configManager.setBuildEnvironment(
            if (ECSuperEnvironment.buildType.isDebug())
                Environment.DEV
            else if (ECSuperEnvironment.buildType.isDogfood())
                Environment.STAGING
            else
                Environment.PRODUCTION
        )
        // 5 * 60 * 1000 = 300000 milliseconds between remote fetches.
        configManager.setMinimumFetchInterval(5 * 60 * 1000) // 5 minutes
        configManager.setIsDebug(ECSuperEnvironment.buildType.isDebug())
        // The listener callbacks are empty, so remote config errors are not reported here.
        configManager.registerListener(object : ConfigManagerEventListener {
            override fun onLoadExperiments() {}
            override fun onSetupFinished() {}
            override fun onError(configManagerError: ConfigManagerError?) {}
        })
        MonocleEnvironment.setConfigManager(configManager)
        // When no extra app config delegate is set, this registration is skipped.
        StoEnvironment.config.extraAppConfigDelegate?.registerExtraAppConfig(configManager)

        // setup() comes last, after the environment, interval, debug flag, listener and all
        // consumer registrations are in place.
        configManager.setup()
    }
}
