/*
 * Sets up the SDK when constructed and registers for PSA pushes through a notification module that
 * must be set before any PSA method runs. The init block builds the lifecycle observer and PSA
 * callbacks, stores the context per instance and in the shared static sContext, loads environment
 * config, initialises the network layer, registers with the privacy manager and records init
 * timings. registerShadowfaxPSA registers at once when a push token exists, or else waits for a
 * token change, whose listener removes itself and then registers. Static config updates depend on
 * sContext having been set by an earlier construction.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.quatador.mobile.privacy.PrivacyClient
import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.shadowfax.messaging.internal.SFXNotificationManager
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import kotlin.UninitializedPropertyAccessException
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import org.json.JSONObject

open class Shadowfax protected constructor(context: Context, shadowfaxNotificationManager: ShadowfaxNotificationManager): PrivacyClient {
  private var mPsaModule: ShadowfaxNotificationModule? = null
  @JvmField
  var mLifecycleObserver: AppLifecycleObserver
  @JvmField
  var mPsaTokenChangeListener: TokenChangeListener
  @JvmField
  var mPsaRegisterCallback: IRequestCallback
  @JvmField
  protected var mContext: Context
  @JvmField
  protected var mShadowfaxNotificationManager: ShadowfaxNotificationManager
  @JvmField
  var mPsaHandler: ShadowfaxPSANotification

  // Initializes the Shadowfax SDK
  init {

    mLifecycleObserver = AppLifecycleObserver(context, shadowfaxNotificationManager)
    // The listener and callback only reach the PSA module when they are invoked, so creating them
    // here while mPsaModule is still null does not throw.
    mPsaTokenChangeListener = getPsaTokenChangeListener()
    mPsaRegisterCallback = getPsaRegisterCallback()
    // Start of the whole-init timing, which is reported as shadowfax_init at the end of this
    // block.
    val sfxInitStartTime = SystemClock.elapsedRealtime()
    // Shared static context read by setShadowfaxNotificationListener and updateRivendellEndpoint,
    // and each new instance overwrites it.
    sContext = context
    mContext = context
    mShadowfaxNotificationManager = shadowfaxNotificationManager
    ShadowfaxEnvironment.buildConfigIfNotSet(context)
    ShadowfaxNetworkAPI.init(context)
    registerPrivacyClient()
    mPsaHandler = ShadowfaxPSAHandler(mContext, mShadowfaxNotificationManager)
    EventLogger.getInstance().logNonUserInteractionEvent("shfx_sdk_initialized", null)
    // The recorded bcookie_provider_init time covers getDefault plus the return of the refresh
    // call, not the completion reported to its empty callback.
    val bcookieProviderInitStartTime = SystemClock.elapsedRealtime()
    val bcookieProvider = BCookieProviderFactory.getDefault(context)
    // the refresh result is not used
    bcookieProvider.refresh { errorCode, provider -> }
    PerformanceUtil.setExtraCustomParams("bcookie_provider_init",
        SystemClock.elapsedRealtime() - bcookieProviderInitStartTime)

    // update the timestamp upon end of Shadowfax SDK initialization
    PerformanceUtil.setExtraCustomParams("shadowfax_init", SystemClock.elapsedRealtime() - sfxInitStartTime)
  }

  /**
   * Add a Shadowfax callback listener.  This will called when receiving a Shadowfax SDK event
   *
   * @param id: the Id of listener
   * @param listener: the callback listener
   *
   * @see NotificationReceivedListener
   */
  fun addNotificationReceivedListener(id: String, listener: NotificationReceivedListener) {
    ShadowfaxEnvironment.addSFXNotificationReceivedListener(id, listener)
  }

  /**
   * Supplies the identifiers for the privacy client registered in init, building a new one-entry
   * map on every call.
   */
  override fun getIdentifiers(): MutableMap<String, String> {
    val ids = mutableMapOf<String, String>()
    ids["messaging_sdk_device_id"] = DeviceIdentifiers.getLegacyDeviceId(mContext)
    return ids
  }

  protected val pSAModule: ShadowfaxNotificationModule
    get() {
      // Until setPSAModule has been called, every PSA method that goes through this getter throws
      // here.
      return mPsaModule ?: throw UninitializedPropertyAccessException("!!! mPsaModule has not been initialized")
    }

  @VisibleForTesting
  fun getPsaRegisterCallback(): IRequestCallback {
    return object : IRequestCallback {
      /**
       * The message is printed and sent to the crash manager as a handled exception, while the
       * error code is only printed.
       */
      override fun onError(requestErrorCode: Int, errorMsg: String) {
        val msg = "+++ getPsaRegisterCallback.onError($requestErrorCode, $errorMsg)"
        println(msg)
        YCrashManager.logHandledException(RuntimeException(errorMsg))
      }

      override fun onSuccess() {
        println("+++ getPsaRegisterCallback.onSuccess()")
      }
    }
  }

  @VisibleForTesting
  fun getPsaTokenChangeListener(): TokenChangeListener {
    return object : TokenChangeListener {
      override fun onTokenChange(pushToken: String) {
        // Removes itself under the same id that listenForShadowfaxTokenChange used, so later token
        // changes do not trigger another registration.
        pSAModule.unRegisterTokenChangeListener("sfx_internal_token_listener_id")
        registerForPSANotifications()
      }
    }
  }

  @VisibleForTesting
  internal fun internalGetPSAModule(): ShadowfaxNotificationModule = pSAModule

  @VisibleForTesting
  internal fun internalSetPSAModule(psaModule: ShadowfaxNotificationModule) {
    setPSAModule(psaModule)
  }

  /**
   * Support routing Pushes to Shadowfax used for routing pushes specifically to be handled by Shadowfax SDK
   */
  fun listenForShadowfaxTokenChange() {
    pSAModule.registerTokenChangeListener("sfx_internal_token_listener_id", mPsaTokenChangeListener)
  }

  fun registerForPSANotifications() {
    val request = RegisterRequest.Builder().enableAppNotification(true).build()
    // Registers with app notifications enabled, and the outcome is only logged by
    // mPsaRegisterCallback.
    pSAModule.register(request, mPsaRegisterCallback)
  }

  fun registerPrivacyClient() {
    PrivacyManager.registerClient(this)
  }

  /**
   * Both parameters are unused, and only the observer built in init is registered.
   */
  protected fun registerProcessLifeCycleEvents(context: Context, shadowfaxNotificationManager: ShadowfaxNotificationManager) {
    mLifecycleObserver.register()
  }

  fun registerShadowfaxPSA() {
    // With no token yet, registration is deferred to the token change listener, and otherwise it
    // happens immediately.
    if (pSAModule.pushToken == null) {
      listenForShadowfaxTokenChange()
    } else {
      registerForPSANotifications()
    }
  }

  @VisibleForTesting
  fun removeAllNotificationReceivedListener() {
    ShadowfaxEnvironment.removeAllNotificationReceivedListener()
  }

  /**
   * Remove a Shadowfax callback listener.
   *
   * @param id: the Id of the listener to remove
   */
  fun removeNotificationReceivedListener(id: String) {
    ShadowfaxEnvironment.removeSFXNotificationListener(id)
  }

  @Synchronized
  fun setCallbackHandler(callbackHandler: Handler?) {
    // Sets a handler on SFXNotificationManager through its type name rather than on this instance,
    // and the method is synchronized on this instance.
    SFXNotificationManager.callbackHandler = callbackHandler
  }

  /**
   * Registers for shadowfax notifications delivered to the client that use the Shadowfax SDK.
   *
   * @param listener the listener for notifications
   */
  fun setShadowfaxNotificationListener(listener: ShadowfaxNotificationListener?) {
    // Does nothing when no instance has been constructed yet, because only init sets sContext.
    sContext?.let { ShadowfaxEnvironment.getConfig(it).shadowfaxNotificationListener = listener }
  }

  protected fun setPSAModule(psaModule: ShadowfaxNotificationModule) {
    mPsaModule = psaModule
  }

  fun interface TokenChangeListener {
    fun onTokenChange(pushToken: String)
  }

  companion object {
    @JvmField
    var sContext: Context? = null
    @VisibleForTesting
    @JvmField
    var sIsInitialized = false
    private const val TAG = "Shadowfax"

    /**
     * Handle a new remote config
     *
     * @param jsonObject: The JSON version of the new configuration
     */
    @JvmStatic
    fun onConfigurationChanged(jsonObject: JSONObject?) {
      // The remote config manager receives the config first, then the endpoint update runs, which
      // is skipped for null JSON or a missing context.
      ShadowfaxRemoteConfigManager.onConfigurationChanged(jsonObject)
      updateRivendellEndpoint(jsonObject)
    }

    @Synchronized
    fun updateRivendellEndpoint(jsonObject: JSONObject?) {
      val context = sContext
      if (context != null && jsonObject != null) {
        ShadowfaxRemoteConfigManager.updateRivendellEndpoint(jsonObject, context)
      }
    }
  }
}
