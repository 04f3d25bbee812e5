/*
 * Copies two link texts and an agent-auth flag from a remote JSON config into PrivacyCache and
 * reads them back. With a null context, updating does nothing, and the getters fall back to "" and
 * false.
 */
package com.quatador.mobile.privacy

import android.content.Context
import org.json.JSONObject

object PrivacyRemoteConfigManager {
    const val KEY_DO_NOT_SELL_LINK_TEXT = "do_not_sell_link_text"
    const val KEY_PRIVACY_DASHBOARD_LINK_TEXT = "privacy_dashboard_link_text"
    const val KEY_ENABLE_AGENT_AUTH = "enable_agent_auth"

    /**
     * Every update writes all three values, so a key missing from the config overwrites the stored
     * text with "" (optString's result for an absent key) and the flag with false.
     */
    fun updatePrivacyConfig(context: Context?, config: JSONObject) {
        storeConfig(context, config)
    }

    private fun storeConfig(context: Context?, config: JSONObject) {
        if (context == null) {
            return
        }

        PrivacyCache.putString(context, KEY_DO_NOT_SELL_LINK_TEXT, config.optString(KEY_DO_NOT_SELL_LINK_TEXT))
        PrivacyCache.putString(context, KEY_PRIVACY_DASHBOARD_LINK_TEXT, config.optString(KEY_PRIVACY_DASHBOARD_LINK_TEXT))

        PrivacyCache.putBoolean(context, KEY_ENABLE_AGENT_AUTH, config.optBoolean(KEY_ENABLE_AGENT_AUTH, false))
    }

    fun getDoNotSellLinkText(context: Context): String {
        return PrivacyCache.getString(context, KEY_DO_NOT_SELL_LINK_TEXT, "").toString()
    }

    fun getPrivacyDashboardLinkText(context: Context): String {
        return PrivacyCache.getString(context, KEY_PRIVACY_DASHBOARD_LINK_TEXT, "").toString()
    }

    @JvmStatic
    fun isAgentAuthEnabled(context: Context): Boolean {
        return PrivacyCache.getBoolean(context, KEY_ENABLE_AGENT_AUTH, false)
    }
}
