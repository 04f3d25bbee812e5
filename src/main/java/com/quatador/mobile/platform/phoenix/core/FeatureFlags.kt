package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import com.yahoo.android.yconfig.ConfigManager

/**
 * Feature switches of the sign-in SDK, read from the remote configuration of the SDK's domain.
 * A flag the configuration does not name is off.
 */
class FeatureFlags private constructor(private val context: Context) {

    enum class FeatureFlag(val key: String) {
        APP_ATTESTATION_NONCE_ENABLED("app_attestation_nonce_enabled")
    }

    fun isEnabled(flag: FeatureFlag): Boolean {
        val config = ConfigManager.getInstance(context).getDomainConfig(PHOENIX_DOMAIN_CONFIG_KEY) ?: return false
        val configuration = config.getLatestJSONObject(DOMAIN_CONFIGURATION) ?: return false
        return configuration.optBoolean(flag.key, false)
    }

    companion object {
        private const val PHOENIX_DOMAIN_CONFIG_KEY = "com.quatador.mobile.platform.phoenix"
        private const val DOMAIN_CONFIGURATION = "configuration"

        @Volatile
        private var instance: FeatureFlags? = null

        @JvmStatic
        fun getInstance(context: Context): FeatureFlags =
            instance ?: synchronized(this) {
                instance ?: FeatureFlags(context.applicationContext).also { instance = it }
            }
    }
}
