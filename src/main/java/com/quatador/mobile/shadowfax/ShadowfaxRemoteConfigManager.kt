package com.quatador.mobile.shadowfax

import android.content.Context
import org.json.JSONObject

/**
 * Remote config of the SDK: feature switches and the backend endpoints.
 *
 * Example: {"ShadowfaxFeatures": {"shfx_notification_received_logging_enable": true},
 *           "ShadowfaxEndpoints": {"sdfx_endpoint_prod": "https://..."}}
 */
object ShadowfaxRemoteConfigManager {
    const val KEY_FEATURES = "ShadowfaxFeatures"
    const val KEY_ENDPOINTS = "ShadowfaxEndpoints"
    private const val KEY_FEATURE_PREFIX = "sfx_feature_"

    enum class Feature(val key: String, val defaultValue: Boolean) {
        SHFX_NOTIFICATION_RECEIVED_LOGGING_ENABLE("shfx_notification_received_logging_enable", true)
    }

    @Volatile
    private var features: JSONObject? = null

    @JvmStatic
    fun onConfigurationChanged(jsonObject: JSONObject?) {
        features = jsonObject?.optJSONObject(KEY_FEATURES)
    }

    /**
     * The last config seen wins; without one the value cached from an earlier run, then the
     * feature's default, is used.
     */
    @JvmStatic
    fun isFeatureEnabled(context: Context, feature: Feature): Boolean {
        val current = features
        if (current != null && current.has(feature.key)) {
            val enabled = current.optBoolean(feature.key, feature.defaultValue)
            ShadowfaxCache.putString(context, KEY_FEATURE_PREFIX + feature.key, enabled.toString())
            return enabled
        }
        return ShadowfaxCache.getString(context, KEY_FEATURE_PREFIX + feature.key)?.toBoolean() ?: feature.defaultValue
    }

    @JvmStatic
    fun updateRivendellEndpoint(jsonObject: JSONObject, context: Context) {
        val endpoints = jsonObject.optJSONObject(KEY_ENDPOINTS) ?: return
        for (key in listOf(ShadowfaxCache.KEY_RIVEDELL_ENDPOINT_PROD, ShadowfaxCache.KEY_RIVEDELL_ENDPOINT_STAGING)) {
            if (endpoints.has(key)) {
                ShadowfaxCache.updatRivendellEndpoint(context, key, endpoints.optString(key))
            }
        }
    }
}
