/*
 * Runs the app's one-time startup as an abstract Application and also supplies Coil's image
 * loader. onCreate wraps all the work in cold-start tracking. It asks the subclass for its config,
 * sets up shared context, cookie and WebView state, publishes the config to ECSuperEnvironment,
 * and then reads the host property and build type back. Those two values decide how the Auction
 * and Shopping environments and SDKs are set up. Lifecycle callbacks are registered last. One API
 * client and one live-stream controller are shared by both property environments.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core

import android.os.Build

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.init.AucMostViewedCategorySaver
import com.yahoo.mobile.client.android.ecauction.init.AucSdkInitializer
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.init.ShpSdkInitializer
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperACookieProvider
import com.yahoo.mobile.client.android.libs.ecmix.core.client.MixPropertyClientImp
import com.yahoo.mobile.client.android.libs.ecmix.core.di.AucEnvironmentConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.core.di.ShpEnvironmentConfigFactory
import com.yahoo.mobile.client.android.libs.ecmix.core.live.LiveStreamControllerImp
import com.yahoo.mobile.client.android.libs.ecmix.core.switcher.ECMixPropertySwitcher
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperSdkInitializer
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GoogleAdvertisingUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.WebViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.share.apps.ApplicationCore

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The initializers are constructor parameters with defaults, so a subclass can pass its own
 * instances, while the no-argument path builds the standard ones.
 */
abstract class ECMixApplication(
    private val sdkInitializer: ECSuperSdkInitializer = ECSuperSdkInitializer(),
    private val aucSdkInitializer: AucSdkInitializer = AucSdkInitializer(),
    private val shpSdkInitializer: ShpSdkInitializer = ShpSdkInitializer()
) :
    ApplicationCore(), ImageLoaderFactory {

    /**
     * This scope is never cancelled in this class, so work launched in it can outlive any single
     * activity.
     */
    private val mainScope: CoroutineScope = MainScope()
    private val propertySwitcher = ECMixPropertySwitcher()
    /**
     * This one instance is handed to both the Auction and the Shopping environment factories, so
     * both properties share it. liveStreamControl below is shared the same way.
     */
    private val crossPropertyApiClient: MixPropertyClientImp = MixPropertyClientImp()
    private val liveStreamControl: LiveStreamControllerImp = LiveStreamControllerImp()
    private val mostViewedCategorySaver = AucMostViewedCategorySaver()

    /**
     * Called exactly once, inside onCreate, after super.onCreate(). The returned config must have
     * a non-null hostProperty, or startup throws.
     */
    abstract fun createConfig(): ECSuperConfig

    /**
     * The order of these steps matters. The context registry must be filled before anything reads
     * ContextRegistry.applicationContext, and the environment must be set up before hostProperty
     * and buildType are read from it.
     */
    override fun onCreate() = trackColdStartTime {
        super.onCreate()

        val config = createConfig()

        setupEnvironmentDependencies()
        setupECSuperEnvironment(config)

        // Keep these reads after setupECSuperEnvironment(config), because they come from the
        // global environment that this call configures.
        val hostProperty = ECSuperEnvironment.hostProperty
        val buildType = ECSuperEnvironment.buildType

        setupPropertyEnvironments(hostProperty)
        setupSdks(hostProperty, buildType)
        setupActivityLifecycleCallbacks(config)
    }

    /**
     * There is no try/finally here, so if block throws, applicationCreateEnd is never recorded.
     */
    private fun trackColdStartTime(block: () -> Unit) {
        ECSuperColdStartTracker.applicationCreateStart()
        block()
        ECSuperColdStartTracker.applicationCreateEnd()
    }

    private fun setupEnvironmentDependencies() {
        // A weak reference keeps the registry from strongly holding the Application.
        ContextRegistry.setApplicationContextRef(WeakReference(this))
        WebViewUtils.setWebViewDataDirectorySuffix(this)
        ECSuperACookieProvider.refreshACookieCache()
        // The advertising setup runs on the IO dispatcher and is not awaited, so onCreate
        // continues at once. It relies on the registry line above having already run.
        mainScope.launch(Dispatchers.IO) {
            GoogleAdvertisingUtils.initialize(ContextRegistry.applicationContext)
        }
    }

    private fun setupECSuperEnvironment(config: ECSuperConfig) {
        // Fails fast with IllegalStateException before any global environment state is written.
        checkNotNull(config.hostProperty) { "hostProperty must not be null" }
        ECSuperEnvironment.setup(config)
    }

    private fun setupPropertyEnvironments(hostProperty: ECSuperProperty) {
        AucEnvironment.setup(
            AucEnvironmentConfigFactory().create(
                hostProperty = hostProperty,
                crossPropertyApiClient = crossPropertyApiClient,
                liveStreamController = liveStreamControl,
            )
        )
        ShpEnvironment.setup(
            ShpEnvironmentConfigFactory().create(
                hostProperty = hostProperty,
                crossPropertyApiClient = crossPropertyApiClient,
                liveStreamController = liveStreamControl,
            )
        )
    }

    private fun setupSdks(
        hostProperty: ECSuperProperty,
        buildType: ECSuperBuildType,
    ) {
        // If hostProperty is neither Auction nor Shopping, both flags are false. No domain bucket
        // is registered in that case, and only the non-host steps of each property run.
        val isHostByAuction = hostProperty == ECSuperProperty.Auction
        val isHostByShopping = hostProperty == ECSuperProperty.Shopping

        // The lambda does not run here. It is passed to initConfigManagerAsync as
        // doBeforeSetupConfigManager, and that method decides when to call it with its
        // ConfigManager.
        setupCommonSdks(buildType) { configManager ->
            sdkInitializer.applyRemoteConfigToPhoenix(this)
            sdkInitializer.applyRemoteConfigToSearch(configManager)
            sdkInitializer.applyRemoteConfigToChat(configManager)

            // Because this is an else-if, at most one property's domain bucket is registered, and
            // it is always the host's.
            if (isHostByAuction) {
                aucSdkInitializer.registerPropertyDomainBucket(configManager)
            } else if (isHostByShopping) {
                shpSdkInitializer.registerPropertyDomainBucket(configManager)
            }
        }
        setupAuctionSpecificSdks(isHostByAuction)
        setupShoppingSpecificSdks(isHostByShopping)
    }

    private fun setupCommonSdks(
        buildType: ECSuperBuildType,
        doBeforeSetupConfigManager: (ConfigManager) -> Unit,
    ) {
        sdkInitializer.initEdgeToEdgeModifier()
        sdkInitializer.initEmbrace(this)
        sdkInitializer.initAndroidThreeTen(this)
        // StrictMode and Flipper are set up only for debug build types.
        if (buildType.isDebug()) {
            sdkInitializer.initStrictMode()
            sdkInitializer.initFlipper(this)
        }

        sdkInitializer.initCrashManagerAsync(this)
        sdkInitializer.initBCookieProvider(this)
        sdkInitializer.initOathAnalytics(this)
        sdkInitializer.initTelemetry(this)
        sdkInitializer.initConfigManagerAsync(this, doBeforeSetupConfigManager)

        sdkInitializer.initPhoenixAsync(this)
    }

    /**
     * Shadowfax and Mbox start only when Auction is the host. The steps below them run whatever
     * the host is.
     */
    private fun setupAuctionSpecificSdks(isHostProperty: Boolean) {
        if (isHostProperty) {
            aucSdkInitializer.initShadowfax()
            aucSdkInitializer.initMbox(this)
        }

        aucSdkInitializer.initApiEnvironment()
        aucSdkInitializer.initNotificationChannel()
        aucSdkInitializer.initLiveMediaAsync()
        aucSdkInitializer.initNotificationSwitch()
        aucSdkInitializer.initChat(this)

        // Shopping hosted mode is initialized inside setupShoppingSpecificSdks
    }

    private fun setupShoppingSpecificSdks(isHostProperty: Boolean) {
        // Inside with, this refers to shpSdkInitializer, so the Application is passed explicitly
        // as this@ECMixApplication.
        with(shpSdkInitializer) {
            initTheme(this@ECMixApplication)
            if (isHostProperty) {
                initNps()
            }

            initFirebase(this@ECMixApplication)
            initSearch(this@ECMixApplication)
            initChat(this@ECMixApplication)
            initFacebook()
            initWebEnvironmentAsync()
            initNotificationChannelAsync()
            initTapPayAsync(this@ECMixApplication)

            // These steps run only when Shopping is the host, which mirrors the host-only block in
            // the Auction setup.
            if (isHostProperty) {
                initPushManagerAsync(this@ECMixApplication)
                initMboxAsync(this@ECMixApplication)
                initChromeTabAsync(this@ECMixApplication)
                initCollectionPreloadData()
                logAvailableMemoryHeapSize(this@ECMixApplication)
            }
        }
    }

    /**
     * Registration order decides the order in which Android dispatches these callbacks, so
     * foregroundActivityHolder hears each activity event before the other three.
     */
    private fun setupActivityLifecycleCallbacks(config: ECSuperConfig) {
        registerActivityLifecycleCallbacks(config.foregroundActivityHolder)
        registerActivityLifecycleCallbacks(propertySwitcher)
        registerActivityLifecycleCallbacks(FujiToastUtils.provideActivityAttachmentHelper())
        registerActivityLifecycleCallbacks(mostViewedCategorySaver)
    }

    // Animated images: ImageDecoder on API 28+, GifDecoder below
    override fun newImageLoader(): ImageLoader {
        // Coil calls this factory to build its image loader, so the decoder choice below applies
        // to every image loaded through that loader.
        return ImageLoader.Builder(this)
            .components {
                // For example, SDK_INT 26 is less than P (28), so GifDecoder is added. SDK_INT 28
                // or above adds ImageDecoderDecoder instead.
                val isNeedToUseGifComponent = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                if (isNeedToUseGifComponent) {
                    add(GifDecoder.Factory())
                } else {
                    add(ImageDecoderDecoder.Factory())
                }
            }
            .build()
    }
}
