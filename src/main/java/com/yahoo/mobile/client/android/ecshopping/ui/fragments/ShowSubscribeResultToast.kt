/*
 * Maps the result of a subscribe request to a toast: a success message for true, and otherwise the
 * busy-system error.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

/**
 * Show toast for user subscribe the seller's EDMs.
 */
object ShowSubscribeResultToast : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            ViewUtils.showFujiToast(R.string.shp_store_edm_subscribe_success,
                    2)
        } else {
            // A false result uses the busy-system text, while thrown errors get a separate
            // no-internet toast.
            ViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy,
                    1)
        }
    }
}
