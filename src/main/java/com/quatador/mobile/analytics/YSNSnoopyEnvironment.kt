/*
 * Holds the environment, log level and event stores, and sets global parameters on every store.
 * The constructor sets the environment and SDK-version parameters at once. On the main looper or a
 * new thread, it then initialises the shared partner manager and adds the partner id and install
 * referrer. Because that second step is asynchronous, the partner parameters can land after the
 * constructor returns. If initialisation throws, the partner manager stays null and no partner
 * parameters are set.
 */
package com.quatador.mobile.analytics

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quatador.mobile.analytics.YSNSnoopy.YSNEnvironment
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel
import com.quatador.mobile.analytics.partner.PartnerManager
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class YSNSnoopyEnvironment @JvmOverloads constructor(context: Context, stores: List<YSNEventStore>?, environment: YSNEnvironment, logLevel: YSNLogLevel, initUsingHandler: Boolean = false) {
    @JvmField
    val environment: YSNEnvironment
    @JvmField
    val stores: List<YSNEventStore>?
    @JvmField
    val logLevel: YSNLogLevel

    private fun initPartnerManager(context: Context, logLevel: YSNLogLevel) {
        try {
            // The result is stored in the companion, so every instance shares the last manager
            // created.
            partnerManager = PartnerManager.getInstance(context, Config.LogLevel.ysnLogLevelToLogLevel(logLevel))
        } catch (ex: Exception) {
            // Failures leave the partner manager unset.
        }
    }

    private fun setGlobalParameterOnStores(key: String, value: String) {
        // With a null store list, parameters are silently dropped.
        if (stores != null) {
            for (store in stores) {
                store.setGlobalParameter(key, value)
            }
        }
    }

    private fun addDefaultParameters() {
        setGlobalParameterOnStores("at", environment.toString())
        setGlobalParameterOnStores("snsdkver", "9.1.1")
    }

    fun setPartnerSDKGlobalParameters() {
        val partnerManager = Companion.partnerManager
        if (partnerManager != null) {
            // The partner id is added only for partner-installed or preinstalled apps. The install
            // referrer below is added whenever it is non-blank, whatever the install source.
            if (partnerManager.isCurrentApplicationInstalledByPartner
                || partnerManager.isCurrentApplicationPreInstalled) {
                partnerManager.partnerId?.let {
                    setGlobalParameterOnStores("prtr", it)
                }
            }
            partnerManager.installReferrer?.takeIf { it.isNotBlank() }?.let {
                setGlobalParameterOnStores(YSN_INSTALL_REFERRER, it)
            }
        }
    }

    companion object {
        private var partnerManager: PartnerManager? = null

        @JvmStatic
        @Synchronized
        fun getPartnerManager(): PartnerManager? {
            return partnerManager
        }

        const val YSN_ONE_TRACK_PROPERTY = "prop"
        const val YSN_DOWNLOAD_PARTNER = "tsrc"
        const val YSN_DOWNLOAD_REFERRER = "_pnr"
        const val YSN_DOWNLOAD_DISTRIBUTOR = "_dtr"
        const val YSN_INSTALL_REFERRER = "referrer"
    }

    init {
        this.environment = environment
        this.logLevel = logLevel
        this.stores = stores

        fun update() {
            // Holding the companion lock across both steps means the parameters are always read
            // from the manager this call just set up.
            synchronized(Companion) {
                initPartnerManager(context, this.logLevel)
                setPartnerSDKGlobalParameters()
            }
        }

        if (initUsingHandler) {
            // Posting defers the work to a later main-thread loop pass, even when the constructor
            // already runs on the main thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                update()
            }
        } else {
            Thread ( { update() }, "YInitPartnerSDK" ).start()
        }
        // Runs on the constructing thread, so it can happen before or alongside the partner
        // parameters set by update.
        addDefaultParameters()
    }
}
