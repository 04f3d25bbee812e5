/*
 * Registers this SDK's domain with the remote configuration manager and reads per-feature JSON
 * from it, mainly to decide whether partner tracking is on. setUp should run first; otherwise the
 * check throws in non-release builds and only logs in release builds. The partnerTracking node is
 * parsed into PartnerTrackingConfig once, on first access, and then reused.
 */
package com.yahoo.mobile.client.android.tripledots.manager

import com.google.gson.Gson
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import org.json.JSONObject
import kotlin.random.Random

internal object RemoteConfigManager {
    private const val MODULE_VERSION = "10.2.0"
    private const val CONFIG_DOMAIN = "com.yahoo.mobile.client.android.tripledots"
    private const val CONTROL_NODE_CAMPAIGN = "partnerTracking"

    private const val TAG = "RemoteConfigManager"

    private var configManager: ConfigManager? = null

    fun getConfigForFeature(featureName: String): JSONObject? {
        return configManager
            ?.getDomainConfig(CONFIG_DOMAIN)
            ?.getJSONObject(featureName)
    }

    private val partnerTrackingConfig by lazy {
        getConfigForFeature(CONTROL_NODE_CAMPAIGN)?.let {
            Gson().fromJson(it.toString(), PartnerTrackingConfig::class.java)
        }
    }

    private fun requiredInitialized() {
        configManager ?: if (TDSEnvironment.isRelease) {
            TDSLog.e(TAG, "configManager is not initialized")
        } else {
            throw IllegalStateException("[RemoteConfigManager] configManager is not initialized")
        }
    }

    fun isEnablePartnerTracking(config: PartnerTrackingConfig? = null): Boolean {
        requiredInitialized()

        // With no provider registered yet, tracking stays off.
        val configProvider = PropertyRegistry.currentConfigProvider ?: return false
        // An explicit config argument bypasses the cached remote one.
        val cfg = config ?: partnerTrackingConfig ?: return false
        val isPropertyEnable = cfg.properties?.firstOrNull { it.property == configProvider.papiProperty }?.let { true} ?: false
        // Missing or negative sampling counts as 0.
        val sampling = cfg.properties?.firstOrNull { it.property == configProvider.papiProperty }?.sampling?.coerceAtLeast(0) ?: 0
        val randomValue = Random.nextInt(0,100)
        // nextInt(0,100) yields 0..99, so sampling works as a percentage. For example, 30 passes
        // only for draws 0..29, 0 never passes, and 100 or more always passes.
        val isSampledResult = sampling > randomValue
        TDSLog.d(TAG,"partnerTrackingConfig:$partnerTrackingConfig")
        TDSLog.d(TAG,"isPropertyEnable:$isPropertyEnable")
        TDSLog.d(TAG,"randomValue:$randomValue")
        TDSLog.d(TAG,"sampling:$sampling")
        TDSLog.d(TAG,"isSampledResult:$isSampledResult")
        return isPropertyEnable && isSampledResult
    }

    fun setUp(configManager: ConfigManager) {
        this.configManager = configManager
        this.configManager?.registerSdkIntoYconfig(CONFIG_DOMAIN, MODULE_VERSION)
    }
}
