/*
 * Runs the startup steps for the shopping module's SDKs and services on top of
 * ECSuperSdkInitializer, each step as its own public method that the app calls in whatever order
 * it needs. Methods ending in Async start their work on the inherited scope and return at once, so
 * nothing they set up can be assumed ready when they return. The other methods run on the caller's
 * thread. The class keeps no state of its own and reads and writes shared singletons such as
 * ECSuperEnvironment, ShpConfigManager and the SDK entry points.
 */
package com.yahoo.mobile.client.android.ecshopping.init

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.firebase.FirebaseApp
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.shadowfax.ShadowfaxConfig
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatUtils
import com.yahoo.mobile.client.android.ecshopping.collection.ShpCollectionManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.notification.ShpMboxTrackingDelegate
import com.yahoo.mobile.client.android.ecshopping.notification.ShpPushManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpChromeCustomTabsUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpDarkModeOption
import com.yahoo.mobile.client.android.ecshopping.util.ShpNpsUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.init.ConfigManagerInitializer
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperSdkInitializer
import com.yahoo.mobile.client.android.mbox.MboxEnvironment

import kotlinx.coroutines.launch

import tech.cherri.tpdirect.api.TPDServerType
import tech.cherri.tpdirect.api.TPDSetup

class ShpSdkInitializer : ECSuperSdkInitializer() {

    fun initChat(context: Context) {
        // Chat is set up only when the config flag allows it; when the flag is off, this call does
        // nothing.
        if (ShpConfigManager.isEnableChat()) {
            ShpChatUtils.initSdk(context, false)
        }
    }

    fun initChromeTabAsync(context: Context) {
        // The launch returns before the custom tabs service is bound, so callers cannot rely on
        // the binding being in place right after this call.
        scope.launch { initChromeTab(context) }
    }

    fun initCollectionPreloadData() {
        ShpCollectionManager.preloadData()
    }

    /**
     * registerPropertyDomainBucket has the same (ConfigManager) -> Unit shape as doBeforeSetup, so
     * it can be passed here to add the shopping config before setup.
     */
    fun initConfigManager(
        application: Application,
        doBeforeSetup: (ConfigManager) -> Unit
    ) {
        // Shadowfax is initialized first, then the config manager is built in debug mode for debug
        // or dogfood builds and run.
        ShadowfaxConfig.getInstance().initialize(application)

        ConfigManagerInitializer(
            isDebugMode = ECSuperEnvironment.buildType.isDebugOrDogfood(),
            doBeforeSetup = doBeforeSetup
        ).init(application)
    }

    /**
     * Initialize the configuration of Facebook SDK support
     */
    fun initFacebook() {
        // When the flag is off, the method returns before any FacebookSdk setting is touched.
        if (!ShpConfigManager.isEnableFacebook()) return

        // SDK debug output is on for every build that is not a release build.
        FacebookSdk.setIsDebugEnabled(ECSuperEnvironment.buildType.isNotRelease())
        FacebookSdk.setAutoInitEnabled(true)
        // Auto-init is enabled first, then the SDK is fully initialized, and only after that is
        // app-event logging added.
        FacebookSdk.fullyInitialize()
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
    }

    fun initFirebase(context: Context) {
        FirebaseApp.initializeApp(context)
    }

    fun initMboxAsync(context: Context) {
        scope.launch { initMbox(context) }
    }

    fun initNotificationChannelAsync() {
        scope.launch { initNotificationChannel() }
    }

    fun initNps() {
        ShpNpsUtils.init(ECSuperEnvironment.context)
    }

    fun initPushManagerAsync(context: Context) {
        scope.launch { initPushManager(context) }
    }

    fun initSearch(application: Application) {
        // init monocle for search
        ShpSearchUtils.initMonocle(application)
    }

    fun initTapPayAsync(context: Context) {
        scope.launch { initTapPay(context) }
    }

    fun initTheme(context: Context) {
        // The stored preference is mapped to a ShpDarkModeOption; requireNotNull throws
        // IllegalArgumentException if that mapping gives null, so no theme is applied in that
        // case.
        ShpPreferenceUtils.darkModeOption
            .let(ShpDarkModeOption::from)
            .let { requireNotNull(it) }
            .let { ShpThemeManager.updateThemeOption(context, it) }
    }

    fun initWebEnvironmentAsync() {
        scope.launch { initWebEnvironment() }
    }

    fun logAvailableMemoryHeapSize(application: Application) {
        // Only debug builds go past this line.
        if (ECSuperEnvironment.buildType.isNotDebug()) return

        application.getSystemService(Context.ACTIVITY_SERVICE).let { it as ActivityManager }.also {
            val memoryClass = it.memoryClass
            val largeMemoryClass = it.largeMemoryClass
            // maxMemory is in bytes, and the text below divides it by 1024 twice, so 268435456 is
            // shown as 256.
            val allowedMaxHeapSize = Runtime.getRuntime().maxMemory()

            """
            memory class: $memoryClass
            large memory class: $largeMemoryClass
            allowed max:: ${allowedMaxHeapSize / 1024 / 1024}
            """.trimIndent()
        }
    }

    /**
     * This function is to register shopping specific config data into Config Manager.
     * Workable only if [extraAppConfigDelegate] is defined or else NOOP will be performed.
     */
    fun registerPropertyDomainBucket(configManager: ConfigManager) {
        ShpEnvironment.config.extraAppConfigDelegate?.registerExtraAppConfig(configManager)
    }

    private fun initChromeTab(context: Context) {
        ShpChromeCustomTabsUtils.bindCustomTabsService(context)
    }

    private fun initMbox(context: Context) {
        // The context, the image loader taken from ECSuperEnvironment and a new tracking delegate
        // are set on MboxEnvironment in one chain.
        MboxEnvironment.setContext(context)
            .setImageLoader(ECSuperEnvironment.mboxImageLoader)
            .setTrackingDelegate(ShpMboxTrackingDelegate())
    }

    private fun initNotificationChannel() {
        // Notification channels exist only from API 26 (O), so on older versions the method
        // returns without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        ECNotificationManager.initNotificationChannel(ECSuperEnvironment.context)
    }

    private fun initPushManager(context: Context) {
        ShpPushManager.initialize(context)
    }

    private fun initTapPay(context: Context) {
        // One flag chooses the app id, the key and the server type together, so a debug build
        // always pairs the debug credentials with Sandbox, and any other build pairs the release
        // credentials with Production.
        val isDebug = ECSuperEnvironment.buildType.isDebug()
        val appId = if (isDebug) FRAUD_APP_ID_DEBUG else FRAUD_APP_ID_RELEASE
        val appKey = if (isDebug) FRAUD_APP_KEY_DEBUG else FRAUD_APP_KEY_RELEASE

        TPDSetup.initInstance(
            context,
            appId,
            appKey,
            if (isDebug) TPDServerType.Sandbox else TPDServerType.Production
        )
    }

    private fun initWebEnvironment() {
        // The API environment is chosen from the current build type.
        ShpEndpointManager.initApiEnvironment(ECSuperEnvironment.buildType)
    }

    companion object {

        private const val TAG = "ShpSdkInitializer"

        private const val FRAUD_APP_ID_DEBUG = 0
        private const val FRAUD_APP_KEY_DEBUG = "YOUR_TAPPAY_APP_KEY_DEBUG"

        private const val FRAUD_APP_ID_RELEASE = 0
        private const val FRAUD_APP_KEY_RELEASE = "YOUR_TAPPAY_APP_KEY_RELEASE"
    }
}
