/*
 * Provides the process-wide FCM entry point of the Shadowfax SDK, created lazily through
 * getInstance with the application context. Construction registers lifecycle events for its FCM
 * notification manager. It then installs a PSA module whose single filter matches the sfx_gen path
 * and forwards matching messages to the PSA handler. The factory methods build injection and
 * listener modules on that same manager, with endpoint type 1 as the default. getIdentifiers
 * extends the base identifiers with the current FCM push token.
 */
package com.quatador.mobile.shadowfax.fcm

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.Shadowfax
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.ShadowfaxPSANotification
import com.quatador.mobile.shadowfax.messaging.notification.SFXFCMNotification

class ShadowfaxFCM private constructor(appContext: Context) :
        Shadowfax(appContext, ShadowfaxFCMNotificationManager(appContext)) {
    /*
    * register the ProcessLifeCycleEvents for the notification manager.
     */
    init {
        super.registerProcessLifeCycleEvents(appContext, mShadowfaxNotificationManager)
        // The constructor passes false, so the PSA module starts with endpoint type 1.
        setupPsaModule(false)
    }

    @VisibleForTesting
    protected fun clearPsaModuleFilter() {
        // Does nothing unless the PSA module is an FCMPsaModule that has a config. In that case
        // each filter is first unregistered from the SFXFCMNotification singleton by its id, and
        // then the list is emptied so no stale filter keeps matching.
        val psaModule = getPsaModule()
        if (psaModule is FCMPsaModule) {
            psaModule.config?.let { config ->
                (config.FCMFilterList as ArrayList<ShadowfaxFCMNotificationFilter>).apply {
                    for (filter in this) {
                        SFXFCMNotification.getInstance().removeNotificationFilter(filter.id)
                    }
                    this.clear()
                }
            }
        }
    }

    /*
    * Certain defaults are chosen to create the NotificationInjectionModule. If you'd like more
    * control over the defaults, please use the version that sets the defaults
    * individually.
    */
    fun createNotificationInjectionModule(pushToke: String?): ShadowfaxFCMNotificationInjectionModule {
        // Uses endpoint type 1, the same default that createNotificationModule applies.
        return ShadowfaxFCMNotificationInjectionModule(mShadowfaxNotificationManager, pushToke, 1)
    }

    fun createNotificationInjectionModule(pushToken: String?,
                                          endpointType: Int): ShadowfaxFCMNotificationInjectionModule {
        return ShadowfaxFCMNotificationInjectionModule(mShadowfaxNotificationManager, pushToken, endpointType)
    }

    @Deprecated("Deprecation Message")
    fun createNotificationInjectionModule(pushToken: String?,
                                          settings: NotificationModuleSettings?): ShadowfaxFCMNotificationInjectionModule {
        return ShadowfaxFCMNotificationInjectionModule(mShadowfaxNotificationManager, pushToken, settings)
    }

    fun createNotificationModule(config: FCMNotificationListenerConfig): ShadowfaxFCMNotificationModule {
        return ShadowfaxFCMNotificationModule(mShadowfaxNotificationManager, config, 1)
    }

    fun createNotificationModule(config: FCMNotificationListenerConfig,
                                 endpointType: Int): ShadowfaxFCMNotificationModule {
        return ShadowfaxFCMNotificationModule(mShadowfaxNotificationManager, config, endpointType)
    }

    @Deprecated("Deprecated!")
    fun createNotificationModule(config: FCMNotificationListenerConfig,
                                 settings: NotificationModuleSettings?): ShadowfaxFCMNotificationModule {
        return ShadowfaxFCMNotificationModule(mShadowfaxNotificationManager, config, settings)
    }

    @VisibleForTesting
    internal fun getPsaModule(): ShadowfaxNotificationModule = pSAModule

    @VisibleForTesting
    internal fun setupPsaModule(isDebug: Boolean) {
        // Builds a config with a single filter on the sfx_gen path. build succeeds because that
        // filter is added before it is called. isDebug selects endpoint type 2 instead of 1.
        setPSAModule(
                FCMPsaModule(
                        mShadowfaxNotificationManager,
                        FCMNotificationListenerConfig.Builder()
                                .addNotificationFilter(
                                        ShadowfaxFCMNotificationFilter().withNextPath("sfx_gen").apply {
                                            notificationListener = object : ShadowfaxFCMNotificationFilter.INotificationListener {
                                                override fun onNotificationReceived(message: RemoteMessage) {
                                                    // mPsaHandler is read when a message arrives, so
                                                    // whichever handler is in place at that moment
                                                    // receives it.
                                                    mPsaHandler.onNotificationReceived(message)
                                                }
                                            }
                                        }
                                )
                                .build(),
                        if (isDebug) 2 else 1
                ))
    }

    @VisibleForTesting
    internal fun getPsaHandler(): ShadowfaxPSANotification = mPsaHandler

    @get:VisibleForTesting
    val shadowfaxFCMNotificationManager: ShadowfaxNotificationManager
        get() = mShadowfaxNotificationManager

    /**
     * Starts from the base class map and adds at most one entry. With no token known yet, the
     * result is just the base map.
     */
    override fun getIdentifiers(): MutableMap<String, String> {
        val identifiers = super.getIdentifiers()

        // Adds the FCM push token, when known, under android_registration_id.
        val pushToken = SFXFCMNotification.getInstance().pushToken

        if (pushToken != null) {
            identifiers["android_registration_id"] = pushToken
        }
        return identifiers
    }

    companion object {
        const val SHADOWFAX_FCM = "shadowfax-fcm"

        @JvmStatic
        fun getInstance(context: Context): ShadowfaxFCM {
            // Double-checked locking. The unsynchronized read skips the lock once the instance is
            // set, and the second check inside the lock stops two threads that both saw null from
            // each building an instance.
            if (sInstance == null) {
                synchronized(ShadowfaxFCM::class.java) {
                    if (sInstance == null) { // we always get the applicationContext to ensure we don't
                        // accidentally leak an Activity's context that provided.
                        val appContext = context.applicationContext
                        sInstance = ShadowfaxFCM(appContext)
                    }
                }
            }
            // sInstance has been set at this point
            return sInstance!!
        }

        /**
         * Volatile, so a thread taking the fast path in getInstance sees a fully constructed
         * instance. Tests can reset it to null to force a fresh instance.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        @VisibleForTesting
        internal var sInstance: ShadowfaxFCM? = null
    }
}
