/*
 * Builds the screen parameter set for web analytics. The constructor fills five fixed keys and
 * uses "na" for any absent value, and removeYWAKeys strips those same five keys from a given
 * params object.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager

/**
 * Screen parameters for Yahoo WebAnalytics
 */
class ShpScreenParams(contentName: String? = null, contentKey: String? = null,
        displayMode: String? = null, parentName: String? = null) : ShpFlurryParams() {

    init {
        put("c_name", contentName ?: "na")
        put("c_key", contentKey ?: "na")
        put("d_mode", displayMode ?: "na")
        put("p_name", parentName ?: "na")
        // Login state is read once, at construction, so a later login or logout does not change an
        // existing instance.
        if (ShpAccountManager.getInstance().isLogin()) {
            put("l_state", "login")
        } else {
            put("l_state", "no_login")
        }
    }

    companion object {

        /**
         * Helper function to remove the screen keys from the given params
         */
        fun removeYWAKeys(params: ShpBaseParams?) {
            params?.let {
                it.remove("c_name")
                it.remove("c_key")
                it.remove("d_mode")
                it.remove("p_name")
                it.remove("l_state")
            }
        }
    }
}
