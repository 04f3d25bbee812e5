/*
 * Sets up the app's analytics, telemetry, crash reporting, remote config, debugging and platform
 * SDKs at cold start. Each public method is a separate step that the caller runs in whatever order
 * it needs; only the Async variants call another method here. Several steps are timed through
 * ECSuperColdStartTracker.recordExecutionTime under a label. The Async variants launch their work
 * on the shared background scope and return straight away, so the service may not be ready when
 * they return.
 */
package com.yahoo.mobile.client.android.libs.ecmix.init

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode
import android.util.Log
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.platform.phoenix.core.Phoenix
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.Environment
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.ECSuperEdgeToEdgeModifierFactory
import com.yahoo.mobile.client.android.libs.ecmix.flipper.FlipperProvider
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.PWEdgeToEdgeModifierConfiguration
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.embrace.android.embracesdk.Embrace
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class ECSuperSdkInitializer {
  /**
   * The SupervisorJob keeps one failed launch from cancelling the other background initialisers
   * sharing this scope, and Dispatchers.Default keeps that work off the calling thread.
   */
  protected val scope =
      CoroutineScope(
          Dispatchers.Default +
              SupervisorJob() +
              CoroutineExceptionHandler { _, throwable ->
                // Failures are logged with their stack trace.
                Log.e(TAG, "Something wrong when execute the coroutine: $throwable", throwable)
              })

  fun initPhoenix(application: Application) {
    Phoenix.init(application)
  }

  fun applyRemoteConfigToPhoenix(application: Application) {
    Phoenix.registerRemoteConfig(application)
  }

  fun applyRemoteConfigToChat(configManager: ConfigManager) {
    TDSEnvironment.setConfigManager(configManager)
  }

  fun applyRemoteConfigToSearch(configManager: ConfigManager) {
    MonocleEnvironment.setConfigManager(configManager)
  }

  fun initTelemetry(context: Context) {
    // Debug builds pass 1 and all other builds pass 0.01, a hundredfold lower; the rate is set
    // before telemetry is enabled.
    OathAnalytics.setTelemetryDefaultSamplingPercentage(
        if (ECSuperEnvironment.buildType.isDebug()) {
          1F
        } else {
          0.01F
        })
    OathAnalytics.enableTelemetry(context, true)
  }

  fun initAndroidThreeTen(application: Application) {
    ECSuperColdStartTracker.recordExecutionTime("initAndroidThreeTen") { AndroidThreeTen.init(application) }
  }

  fun initEdgeToEdgeModifier() {
    // Assigns a global factory, so a later assignment replaces this one.
    PWEdgeToEdgeModifierConfiguration.factory = ECSuperEdgeToEdgeModifierFactory()
  }

  fun initEmbrace(context: Context) {
    ECSuperColdStartTracker.recordExecutionTime("initEmbrace") { Embrace.getInstance().start(context) }
  }

  fun initFlipper(context: Context) {
    FlipperProvider.init(context)
  }

  fun initOathAnalytics(application: Application) {
    ECSuperColdStartTracker.recordExecutionTime("initOathAnalytics") {
      // The profile chosen for the build type supplies environment, logLevel and flavor, which run
      // exposes as the receiver for the builder chain.
      OathAnalyticsProfile.from(ECSuperEnvironment.buildType)
          .run {
            OathAnalytics.with(application, ECSuperEnvironment.oathAnalyticsSpaceId)
                .environment(environment)
                .logLevel(logLevel)
                .flavor(flavor)
                .init()
          }
    }
  }

  fun initPhoenixAsync(application: Application) {
    // The outer timing covers only the launch call, while the inner block times Phoenix.init
    // itself on the background dispatcher.
    ECSuperColdStartTracker.recordExecutionTime("initPhoenix") { scope.launch {
        ECSuperColdStartTracker.recordExecutionTime("blockInitPhoenix") { initPhoenix(application) } } }
  }

  /**
   * doBeforeSetup is passed to ConfigManagerInitializer unchanged and runs later on the background
   * scope, not on the calling thread.
   */
  fun initConfigManagerAsync(application: Application, doBeforeSetup: (ConfigManager) -> Unit) {
    ECSuperColdStartTracker.recordExecutionTime("initTelemetry") {
      scope.launch {
          ECSuperColdStartTracker.recordExecutionTime("blockInitTelemetry") { initConfigManager(application, doBeforeSetup) }
      }
    }
  }

  private fun initConfigManager(application: Application, doBeforeSetup: (ConfigManager) -> Unit) {
    // Always uses the production environment whatever the build type.
    ConfigManagerInitializer(Environment.PRODUCTION, doBeforeSetup = doBeforeSetup)
        .init(application)
  }

  fun initCrashManagerAsync(application: Application) {
    // Unlike the other Async methods, this one has no inner timing, so the label covers only the
    // launch call.
    ECSuperColdStartTracker.recordExecutionTime("initYCrashManager") { scope.launch { initCrashManager(application) } }
  }

  /**
   * Being internal, it can also be called directly within the module to set up crash reporting
   * synchronously.
   */
  internal fun initCrashManager(application: Application) {
    YCrashManager.initialize(application, ECSuperEnvironment.flurryApiKey)
  }

  fun initStrictMode() {
    // The thread policy covers only the calling thread, and penaltyLog reports violations to the
    // log without crashing.
    StrictMode.setThreadPolicy(
        StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()
            .penaltyLog()
            .build())
    val builder = StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
    builder.detectLeakedClosableObjects().detectActivityLeaks()
    // detectNonSdkApiUsage exists only from API 28, so older devices skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      builder.detectNonSdkApiUsage()
    }
    StrictMode.setVmPolicy(builder.penaltyLog().build())
  }

  fun initBCookieProvider(context: Context) {
    // The returned provider is discarded; the call is made only for its side effect of setting up
    // the default instance.
    BCookieProviderFactory.getDefault(context)
  }

  companion object {
    private const val TAG = "ECSuperSdkInitializer"
  }
}
