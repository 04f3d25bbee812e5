package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

/**
 * When the error occurs, show a toast for the error.
 */
object ShowUnsubscribeNoInternetToast : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Every Throwable lands here, so any failure of the request shows the no-internet hint.
        ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
    }
}
