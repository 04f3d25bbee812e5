/*
 * Holds the process-wide video SDK setup. init validates the site and device type, builds the
 * config, feature, analytics and media item provider objects, and gives configSetupListener to the
 * feature provider. When the feature config reports it is finished, that listener completes setup
 * once: it starts Nielsen and OMSDK, installs a player config factory in PlayerRepository and sets
 * fields on PlayerConfig.DEFAULT, then notifies the caller. From then on, each player the
 * repository configures gets telemetry, OMSDK and Comscore hooks through
 * OathAnalyticsPlayerConfigFactory. Most fields are lateinit and can be used only after init has
 * run.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process.THREAD_PRIORITY_BACKGROUND
import android.text.TextUtils
import android.view.View

import com.comscore.streaming.StreamingAnalytics
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.dratemex.mobile.client.android.comscore.ComscoreExtent
import com.dratemex.mobile.client.android.comscore.SnoopyEmitter
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics
import com.dratemex.mobile.client.android.nielsen.NielsenParams
import com.dratemex.mobile.client.android.om.AdSessionWrapperFactory
import com.dratemex.mobile.client.android.om.OMSDK
import com.dratemex.mobile.client.android.om.WhiteList
import com.dratemex.mobile.client.android.om.clientsideom.ClientSideAdSessionWrapperFactory
import com.dratemex.mobile.client.android.player.PlayerConfig
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.BucketResolver
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.RandomGenerator
import com.dratemex.mobile.client.android.videoconfig.AnalyticsConfig
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.yahoo.mobile.client.android.OathVideoAnalytics
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig
import com.yahoo.mobile.client.android.OathVideoAnalyticsCopy
import com.yahoo.mobile.client.android.analtyics.skyhigh.SkyhighInit
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.Locale

/**
 * Private constructor; the single instance comes from the companion's instance property.
 */
class UnifiedPlayerSdk private constructor() {

    /**
     * Interface used to notify users once init has completed.
     * */
    interface UnifiedPlayerSdkConfigListener {
        /**
         * Called once configSetupListener finishes setup, and again directly from init on every
         * later call after that.
         */
        fun onSetupComplete()
    }

    /**
     * Runs at background priority and is started in the init block, so one such thread exists per
     * singleton.
     */
    private val backgroundThread = HandlerThread(
            "UnifiedPlayerSdk Background", THREAD_PRIORITY_BACKGROUND)

    /**
     * Set to the Application on every init call; the listener and the Nielsen and OMSDK setup use
     * its applicationContext.
     */
    private lateinit var context: Context

    private lateinit var oathVideoConfig: OathVideoConfig

    /**
     * Public and lateinit: reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var featureManager: FeatureManager
    private lateinit var featureProvider: OathFeatureProvider
    private lateinit var snoopyManager: SnoopyManager
    private lateinit var skyhighInit: SkyhighInit
    /**
     * Replaced on every init call, so initNielsen sees the most recent value when the feature
     * config completes.
     */
    private var analyticsConfig: AnalyticsConfig? = null

    /**
     * Becomes true only inside configSetupListener.onComplete, so every init call made before the
     * feature config has finished goes through the full setup branch again.
     */
    private var initialized = false
    val isInitialized: Boolean
        get() = initialized

    /**
     * Held as Any? and cast only in getNielsenAnalytics; it stays null until initNielsen succeeds
     * and is not replaced after that.
     */
    private var nielsen: Any? = null

    /**
     * Non-null after a successful OMSDK activation, which keeps initOmSdk from activating again.
     */
    private var omSdk: Any? = null

    private var unifiedPlayerSdkConfigListener: UnifiedPlayerSdkConfigListener? =
            null

    /**
     * Assigned only after validateInputs passes, and used as the site for warnings logged from
     * callbacks and player hooks.
     */
    private var siteId: String = ""

    private val sapiConfig = SapiMediaItemProviderConfig.getInstance()

    /**
     * Passed to BucketResolver to pick the ads bucket group in resolveAdsBucket.
     */
    private val randomGenerator = RandomGenerator()

    private val backgroundLooper: Looper
    /**
     * Shared by every SnoopyManager built here and by sapiConfig, so their posted work runs on
     * backgroundThread.
     */
    private val backgroundHandler: Handler

    private val configSetupListener: FeatureProvider.ConfigSetupListener =
            object : FeatureProvider.ConfigSetupListener {
                override fun onComplete() {
                    // The listener can be called before the config has finished, so both guards
                    // are needed; initialized makes the setup below run at most once.
                    if (featureManager.isConfigFinished() && !initialized) {
                        // Set before the steps below, so a second onComplete that arrives while
                        // they run is ignored.
                        initialized = true
                        initNielsen(analyticsConfig)
                        initOmSdk()
                        // Rebuilt here so it is constructed against the finished feature config.
                        skyhighInit =
                                SkyhighInit(context, featureManager, snoopyManager,
                                        oathVideoConfig)
                        // Built again now that getLogVideoDirectUrl reads from the finished
                        // config; players that PlayerRepository configures afterwards use this
                        // analytics config.
                        applyAnalyticsConfig(
                                OathVideoAnalyticsConfig.builder()
                                        .setAppName(siteId)
                                        .setHostName(featureManager.getLogVideoDirectUrl())
                                        .build()
                        )
                        // Fields are set directly on PlayerConfig.DEFAULT, so the values apply
                        // wherever that object is used.
                        val config =
                                PlayerConfig.DEFAULT
                        // True only when the feature flag is on and the YCrashManager class can be
                        // loaded.
                        config.isYCrashManagerEnabled = shouldEnableCrashManager()
                        val surfaceWorkaroundDeviceList =
                                featureManager.getSurfaceWorkaroundDeviceList()
                        config.surfaceWorkaroundDeviceList = surfaceWorkaroundDeviceList
                        config.initializeNtpClock(context, featureManager.getNtpServerList())
                        val w3sServiceUrl = featureManager.getW3sServiceUrl()
                        config.w3ServerUrl = w3sServiceUrl
                        config.androidSyncOffsetMs = featureManager.getAndroidSyncLatencyOffsetMs()
                        config.useServerSync = featureManager.getUseServerSync()
                        // Called last, so the caller is notified only after all the setup above
                        // has run.
                        unifiedPlayerSdkConfigListener?.onSetupComplete()
                    }
                }
            }

    /**
     * Returns null until initNielsen has created an instance.
     */
    fun getNielsenAnalytics(): NielsenAnalytics? {
        return nielsen as NielsenAnalytics?
    }

    /**
     * Runs during construction: backgroundThread.looper waits until the started thread has
     * prepared its looper, so the Handler gets a ready looper.
     */
    init {
        backgroundThread.start()
        backgroundLooper = backgroundThread.looper
        backgroundHandler = Handler(backgroundLooper)
    }

    @Throws(IllegalArgumentException::class)
    private fun validateInputs(siteId: String, devType: String) {
        // One buffer serves both checks. The devType check runs first and failWith throws, so an
        // empty devType is reported even when siteId is also empty.
        val errorMessage = StringBuffer("Failed to load video with reason: ")
        if (TextUtils.isEmpty(devType)) {
            errorMessage.append("Invalid devType: ").append(devType)
            failWith(siteId, errorMessage.toString(), "29")
        }
        if (TextUtils.isEmpty(siteId)) {
            errorMessage.append("Invalid siteId: ").append(siteId)
            failWith(siteId, errorMessage.toString(), "28")
        }
    }

    @Throws(IllegalArgumentException::class)
    fun failWith(siteId: String, reason: String, errorCode: String) {
        // The first init validates its inputs before snoopyManager exists
        if (::snoopyManager.isInitialized) {
            logWarning(siteId, reason, errorCode)
        }
        throw IllegalArgumentException(reason)
    }

    @Suppress("RestrictedApi")
    private fun setupOmSdk(player: VDMSPlayer?, playerView: View?) {
        // Every failure here, including the cast to VDMSPlayerImpl or a null playerView reaching
        // !!, is logged as warning 37 and not rethrown, so the rest of onConfigurePlayer still
        // runs.
        try {
            // Inject whitelist filter into player
            val whiteListProvider = IsOMEnabledProviderImpl(featureManager)
            (player as VDMSPlayerImpl).setIsOmEnabledProvider(whiteListProvider)
            // Ad session factories are created only when OMSDK was activated and GDPR does not
            // apply.
            if (OMSDK.isActivated()) {
                if (!featureManager.isGDPR()) {
                    AdSessionWrapperFactory.createAdSessionWrapperFactory(player, playerView)
                    ClientSideAdSessionWrapperFactory.createClientSideAdSessionWrapperFactory(player, playerView!!)
                }
            }
        } catch (e: ClassNotFoundException) {
            logWarning(siteId, "$e Unable to load OMSDK", "37")
        } catch (e: NoClassDefFoundError) {
            logWarning(siteId, "$e Unable to load OMSDK", "37")
        } catch (e: Exception) {
            logWarning(siteId, "$e Unable to load OMSDK", "37")
        }
    }

    /**
     * Parses the JSON text into a WhiteList with Gson and returns its omsdkWhitelist; malformed
     * JSON throws, which initOmSdk catches.
     */
    private fun parseOmSdkWhitelist(whitelistData: String): List<String> {
        val gson = Gson()
        return gson.fromJson(whitelistData, WhiteList::class.java).omsdkWhitelist
    }

    /**
     * This method detects if crash manager packages are included and determines whether to
     * enable crash manager or not based on the feature config flag
     */
    private fun shouldEnableCrashManager(): Boolean {
        // Checks the flag first, so the class probe runs only when the flag is on.
        return (featureManager.isCrashManagerEnabled() && isCrashManagerAvailable())
    }

    @Suppress("SwallowedException")
    private fun isCrashManagerAvailable(): Boolean {
        // Starts true and is cleared only when the class fails to load; other exceptions are not
        // caught here.
        var available = true
        try {
            // Touching the crash manager class fails when it is not on the classpath
            YCrashManager.SDK_VERSION_NUMBER
        } catch (ee: ClassNotFoundException) {
            available = false
        } catch (ee: NoClassDefFoundError) {
            available = false
        }
        return available
    }

    /**
     * Persist the nielsen instance for the lifetime of the app.
     */
    private fun initNielsen(analyticsConfig: AnalyticsConfig?) {
        // All three conditions must hold: a config was given, Nielsen is enabled with a name and
        // id set, and no instance exists yet, so repeated setup never creates a second one.
        if (analyticsConfig != null &&
                isNielsenConfigured(analyticsConfig) &&
                nielsen == null) {
            try {
                nielsen = NielsenAnalytics(
                        context.applicationContext,
                        NielsenParams.builder()
                                .setAppId(analyticsConfig.getNielsenAppId())
                                .setAppName(analyticsConfig.getNielsenAppName())
                                .setAppVersion(analyticsConfig.getNielsenAppVersion())
                                .build(),
                        NielsenEventLogger
                )
            } catch (e: Exception) {
                // Any constructor failure is logged as warning 36, and nielsen stays null.
                logWarning(siteId, "$e Unable to load Nielsen", "36")
                logMessage("Unable to load Nielsen")
            }
        }
    }

    private fun initOmSdk() {
        // OMSDK is not activated at all when GDPR applies, or when CCPA is enabled and the user
        // opted out of sale.
        if (featureManager.isGDPR()) {
            return
        }
        if (featureManager.isCCPAEnabled() && featureManager.isSellOptedOut()) {
            return
        }

        // Activation happens once. omSdk is set before the whitelist is applied, so a whitelist
        // failure is logged but does not cause another activation.
        if (omSdk == null) {
            try {
                omSdk = OMSDK.createAndActivateOMSDK(context.applicationContext)
                applyOmSdkWhitelistFromFeatures()
            } catch (e: Exception) {
                logWarning(siteId, "$e Unable to load OMSDK", "37")
                logMessage("Unable to load OMSDK")
            }
        }
    }

    private fun applyOmSdkWhitelistFromFeatures() {
        // The !! throws when no whitelist is configured; initOmSdk catches that like any other
        // failure.
        val omsdkWhitelist = featureManager.getOmSdkWhitelist()!!
        val parsedList =
                parseOmSdkWhitelist(omsdkWhitelist)
        applyOmSdkWhitelist(parsedList)
    }

    private fun applyOmSdkWhitelist(omsdkWhitelist: List<String>) {
        featureManager.setParsedWhitelist(omsdkWhitelist)
    }

    private fun logWarning(siteId: String, reason: String, errorCode: String?) {
        // Each warning gets a fresh param set tagged with the given siteId; snoopyManager must
        // already exist, which failWith checks while the other callers depend on init having run.
        val paramBuilder = DefaultParamsProvider(siteId).getDefaultParams()
        snoopyManager.logWarn(paramBuilder, errorCode, reason)
    }

    private fun logMessage(message: String) {
    }

    private fun isNielsenConfigured(analyticsConfig: AnalyticsConfig?): Boolean {
        // Example: the flag is on and the app name is set, but the app id is empty, giving false;
        // a null config makes both isEmpty checks true and also gives false.
        val isNielsenEnabled = featureManager.isNielsenEnabled()
        return (isNielsenEnabled &&
                !(TextUtils.isEmpty(analyticsConfig?.getNielsenAppName()) ||
                        TextUtils.isEmpty(analyticsConfig?.getNielsenAppId())))
    }

    private fun resolveAdsBucket() {
        // If reading the percentage throws, the error is logged as warning 38 and 100 is used
        // instead, so a bucket group is always set.
        val adsResolverBucketPercentageSkyhigh = try {
            sapiConfig.adsResolverBucketPercentageSkyhigh
        } catch (e: Exception) {
            logWarning(siteId, e.message ?: "", "38")
            100
        }
        // The random generator and the percentage together decide the bucket group on each run of
        // this method.
        sapiConfig.setBucketGroup(BucketResolver.resolveDistribution(adsResolverBucketPercentageSkyhigh, randomGenerator))
    }

    private fun applyAnalyticsConfig(config: OathVideoAnalyticsConfig?) {
        // A null config removes any factory, so new players then get none of the hooks in
        // OathAnalyticsPlayerConfigFactory.
        if (config == null) {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(null)
        } else {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(OathAnalyticsPlayerConfigFactory(config))
        }
    }

    /**
     * Initializes videoSDK
     */
    @Throws(IllegalArgumentException::class)
    fun init(application: Application,
             siteId: String,
             devType: String,
             analyticsConfig: AnalyticsConfig?,
             unifiedPlayerSdkConfigListener: UnifiedPlayerSdkConfigListener?) {
        // These three fields are overwritten on every call, even after initialization, so the
        // newest listener is the one notified.
        this.analyticsConfig = analyticsConfig
        context = application
        this.unifiedPlayerSdkConfigListener = unifiedPlayerSdkConfigListener
        if (!initialized) {
            // Validation comes first: on failure the exception leaves before siteId or any SDK
            // object is assigned.
            validateInputs(siteId, devType)
            this.siteId = siteId

            oathVideoConfig = OathVideoConfig(context.applicationContext, 1)
            oathVideoConfig.setAppParameters(siteId, devType)

            /// Feature
            featureProvider =
                    OathFeatureProvider(
                            context.applicationContext,
                            configSetupListener,
                            "vsdk-android",
                            "8.10.7.0")

            /// Feature
            featureManager =
                    FeatureManager(
                            context.applicationContext,
                            featureProvider,
                            GoogleApiAvailability.getInstance())

            /// Analytics
            val config = OathVideoAnalyticsConfig.builder()
                    .setAppName(siteId)
                    .setHostName(featureManager.getLogVideoDirectUrl())
                    .build()
            // The analytics config above takes its log host from featureManager, so featureManager
            // has to be built first; this SnoopyManager posts on the background handler.
            snoopyManager = SnoopyManager(config, backgroundHandler)
            // Created now so sapiConfig can receive it; configSetupListener replaces it once the
            // feature config has finished.
            skyhighInit = SkyhighInit(context, featureManager, snoopyManager, oathVideoConfig)
            val packageName = application.applicationContext.packageName
            // Needs featureManager, oathVideoConfig and skyhighInit from the steps above, and
            // shares the background handler.
            sapiConfig.init(featureManager, oathVideoConfig, false, "8.10.7.0", backgroundHandler, packageName, skyhighInit)
            // SapiOkHttp is built from the config just initialized, and its client is then passed
            // to PlayerRepository.
            SapiOkHttp.init(SapiMediaItemProviderConfig.getInstance())
            PlayerRepository.INSTANCE.setOkHttpClient(SapiOkHttp.getInstance().client)
            // Runs after sapiConfig.init because it reads a percentage from that config.
            resolveAdsBucket()
        } else {
            // Setup has already finished, so the caller is told right away instead of waiting for
            // the config.
            unifiedPlayerSdkConfigListener?.onSetupComplete()
            logMessage(
                    String.format(
                            Locale.US,
                            "VideoSDK already initialized, " +
                                    "trying to re-init with siteId=%s, devType=%s",
                            siteId,
                            devType))
        }
    }

    companion object {
        /**
         * Returns the same object on every access; it is created with the companion, and its
         * construction starts the background thread.
         */
        val instance: UnifiedPlayerSdk
            get() = sharedInstance
        private val sharedInstance: UnifiedPlayerSdk = UnifiedPlayerSdk()
    }

    /**
     * Configuration for Comscore
     */
    fun possiblyConfigureComscoreOnPlayer(player: VDMSPlayer) {
        // Catches Throwable so that a missing Comscore class, or any other failure, is logged as
        // warning 39 and player setup goes on.
        try {
            if (featureManager.isNewComscoreImplEnabled()) {
                ComscoreExtent(player, StreamingAnalytics(), object : SnoopyEmitter {
                    // Errors that ComscoreExtent reports later are logged as warning 40.
                    override fun logSnoopyWarning(t: Throwable) {
                        logWarning(siteId, "$t Exception in ComscoreExtent", "40")
                    }
                })
            }
        } catch (e: Throwable) {
            logWarning(siteId, "$e Unable to load Comscore analytics", "39")
        }
    }

    /**
     * Inner class so it can use the SDK's background handler, feature manager and video config;
     * PlayerRepository calls it for each player it configures.
     */
    inner class OathAnalyticsPlayerConfigFactory(

        private val config: OathVideoAnalyticsConfig) :

        PlayerRepository.PlayerConfigFactory {

        override fun onConfigurePlayer(player: VDMSPlayer, playerView: PlayerView) {
            // Each player gets its own SnoopyManager, and all of them post on the same background
            // thread.
            val snoopyManager = SnoopyManager(config, backgroundHandler)
            player.addTelemetryListener(OathVideoAnalytics(config, null, snoopyManager))

            setupOmSdk(player, playerView)
            possiblyConfigureComscoreOnPlayer(player)
            // The OPSS overlay is switched on by a feature flag and filled with debug text from
            // the feature manager and the video config.
            playerView.initializeOpss(featureManager.isOPSSEnabled())
            playerView.setOPSSPlayerConfigText(featureManager.getDebugInfo())
            playerView.setOPSSContextConfigText(oathVideoConfig.getDebugInfo())
            // A second telemetry listener is added only when analytics through player telemetry is
            // enabled.
            if (featureManager.isAnalyticsViaPlayerTelemetry()) {
                player.addTelemetryListener(OathVideoAnalyticsCopy(config))
            }
        }
    }
}
