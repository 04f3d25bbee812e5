/*
 * Builds a Flurry parameter set that always starts with five screen entries: name, key, device
 * mode, page and login state. Any missing constructor argument becomes "na". removeYWAKeys strips
 * those same five keys from any parameter object.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class ECScreenParams @JvmOverloads constructor (
    pageName: String? = null,
    pageType: String? = null,
    @YI13NTracker.DeviceMode mode: String? = null,
    @YI13NTracker.PageName page: String? = null
) : ECFlurryParams() {

    init {
        put("c_name", pageName ?: "na")
        put("c_key", pageType ?: "na")
        put("d_mode", mode ?: "na")
        put("p_name", page ?: "na")
        // Login state is read once, at construction, so a later login or logout does not change
        // this entry.
        put("l_state",
            if (ShpAccountManager.getInstance().isLogin()) "login" else "no_login")
    }

    companion object {

        @JvmStatic
        fun removeYWAKeys(params: ECBaseParams?) {
            // A null argument is ignored. Keys that are not present are simply absent from the
            // map, so removing them does nothing.
            if (params != null) {
                params.remove("c_name")
                params.remove("c_key")
                params.remove("d_mode")
                params.remove("p_name")
                params.remove("l_state")
            }
        }

    }
}
