/*
 * Provides one process-wide ShadowfaxADM object that connects the shared Shadowfax base to ADM by
 * handing it a ShadowfaxADMNotificationManager. Construction registers process lifecycle events
 * and installs a PSA module. That module has a single filter that matches the "sfx_gen" path and
 * forwards matching intents to the PSA handler. Callers then create notification or injection
 * modules that all share the same notification manager. They choose an endpoint type either
 * directly or through the deprecated settings overloads. getIdentifiers adds the current ADM push
 * token to the base identifiers.
 */
package com.quatador.mobile.shadowfax.adm

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.quatador.mobile.shadowfax.NotificationModuleSettings
import com.quatador.mobile.shadowfax.Shadowfax
import com.quatador.mobile.shadowfax.ShadowfaxNotificationManager
import com.quatador.mobile.shadowfax.ShadowfaxNotificationModule
import com.quatador.mobile.shadowfax.ShadowfaxPSANotification
import com.quatador.mobile.shadowfax.ShadowfaxUtil
import com.quatador.mobile.shadowfax.messaging.notification.SFXADMNotification

/**
 * Adds, uses and manages Shadowfax related operations for ADM.
 * It is built on the singleton pattern.
 */
class ShadowfaxADM private constructor(appContext: Context) :
    Shadowfax(appContext, ShadowfaxADMNotificationManager(appContext)) {

    /**
     * Runs only when getInstance finds sInstance null. The PSA module is set up with isDebug
     * false, so it starts with endpoint type 1.
     */
    init {
        registerProcessLifeCycleEvents(appContext, mShadowfaxNotificationManager)

        //set psa module
        setupPsaModule(false)
    }

    /**
     * Does nothing unless the PSA module is an ADMPsaModule with a config. The cast to ArrayList
     * holds because build() stores the Builder's own ArrayList in the config rather than a copy.
     */
    @VisibleForTesting
    protected fun clearPsaModuleFilter() {
        (getPsaModule() as? ADMPsaModule)?.config?.let { config ->
            val list = config.ADMFilterList as ArrayList<ShadowfaxADMNotificationFilter>
            // Filters are unregistered from SFXADMNotification by id before the list is cleared,
            // because clearing first would leave no ids to remove.
            for (filter in list) {
                SFXADMNotification.getInstance().removeNotificationFilter(filter.id)
            }
            list.clear()
        }
    }

    /**
     * Create default Notification Injection Module for Debugging.
     */
    fun createNotificationInjectionModule(pushToken: String?): ShadowfaxADMNotificationInjectionModule {
        // Uses endpoint type 1, the same value that setupPsaModule picks when isDebug is false.
        return ShadowfaxADMNotificationInjectionModule(mShadowfaxNotificationManager, pushToken, 1)
    }

    /**
     * Create default Notification Module.
     */
    fun createNotificationModule(config: ADMNotificationListenerConfig): ShadowfaxADMNotificationModule {
        return ShadowfaxADMNotificationModule(mShadowfaxNotificationManager, config, 1)
    }

    /**
     * Get Identifiers.
     */
    public override fun getIdentifiers(): MutableMap<String, String> {
        // The token is added only when SFXADMNotification has one. Otherwise the map is returned
        // as the base built it.
        val identifiers = super.getIdentifiers()
        val token = SFXADMNotification.getInstance().pushToken
        if (token != null) {
            identifiers["android_registration_id"] = token
        }
        return identifiers
    }

    @VisibleForTesting
    internal fun getPsaModule(): ShadowfaxNotificationModule = pSAModule

    @VisibleForTesting
    internal fun setupPsaModule(isDebug: Boolean) {
        // Each intent that matches the PSA filter is logged and then passed unchanged to
        // mPsaHandler.
        val listener = object : ShadowfaxADMNotificationFilter.INotificationListener {
            override fun onNotificationReceived(intent : Intent ) {
                ShadowfaxUtil.logIntent(intent, "+++ AMD_PSA.onNotificationReceived", false)
                mPsaHandler.onNotificationReceived(intent)
            }
        }

        // The filter matches on the "sfx_gen" path node. Its listener is assigned through the
        // public field inside also, so the chain still yields the filter itself.
        val psaFilter = ShadowfaxADMNotificationFilter()
            .withNextPath("sfx_gen")
            .also { notificationFilter ->
                notificationFilter.notificationListener = listener
            }
        // build() rejects an empty filter list; here the list holds exactly the one PSA filter, so
        // the check passes.
        val config = ADMNotificationListenerConfig.Builder().addNotificationFilter(psaFilter).build()

        // determine endpoint type
        val endPointType = if (isDebug) {
            2
        } else {
            1
        }
        setPSAModule(ADMPsaModule(mShadowfaxNotificationManager, config, endPointType))
    }

    /**
     * Overloads of the default creators that let the caller choose the endpoint type instead of 1.
     */
    fun createNotificationInjectionModule(pushToken: String?, endpointType: Int): ShadowfaxADMNotificationInjectionModule {
        return ShadowfaxADMNotificationInjectionModule(mShadowfaxNotificationManager, pushToken, endpointType)
    }

    fun createNotificationModule(config: ADMNotificationListenerConfig, endpointType: Int): ShadowfaxADMNotificationModule {
        return ShadowfaxADMNotificationModule(mShadowfaxNotificationManager, config, endpointType)
    }

    /**
     * Create default Notification Injection Module for Debugging.
     */
    @Deprecated(message = "Deprecated")
    fun createNotificationInjectionModule(
        pushToken: String?,
        settings: NotificationModuleSettings?
    ): ShadowfaxADMNotificationInjectionModule {
        // The settings may be null and are passed to the module unchanged.
        return ShadowfaxADMNotificationInjectionModule(mShadowfaxNotificationManager, pushToken, settings)
    }

    /**
     * Create default Notification Module.
     */
    @Deprecated(message = "Deprected")
    fun createNotificationModule(config: ADMNotificationListenerConfig, settings: NotificationModuleSettings?): ShadowfaxADMNotificationModule {
        return ShadowfaxADMNotificationModule(mShadowfaxNotificationManager, config, settings)
    }

    companion object {
        const val SHADOWFAX_ADM = "shadowfax-adm"

        /**
         * Holds only the application context taken in getInstance. Volatile lets a thread that
         * skips the lock still see a fully assigned instance.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        @VisibleForTesting
        internal var sInstance: ShadowfaxADM? = null

        /**
         * Returns the singleton instance of the ShadowfaxADM object.
         * The object is created with the application context the first time this is called.
         *
         * @param context the new context.
         */
        @JvmStatic
        fun getInstance(context: Context): ShadowfaxADM {
            // Double-checked locking: the outer check avoids the lock once an instance exists, and
            // the inner check stops two threads that both saw null from each constructing one.
            if (sInstance == null) {
                synchronized(ShadowfaxADM::class.java) {
                    if (sInstance == null) {
                        sInstance = ShadowfaxADM(context.applicationContext)
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * Returns the same manager object as getShadowfaxADMNotificationManager.
     */
    protected fun getNotificationManager(): ShadowfaxNotificationManager {
        return mShadowfaxNotificationManager
    }

    @VisibleForTesting
    internal fun getPsaHandler(): ShadowfaxPSANotification {
        return mPsaHandler
    }

    @VisibleForTesting
    internal fun getShadowfaxADMNotificationManager(): ShadowfaxNotificationManager {
        return mShadowfaxNotificationManager
    }
}
