package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

/**
 * When the error occurs, show a toast for the error.
 */
object ShowSubscribeNoInternetToast : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Same behaviour as the unsubscribe error toast: the Throwable is not inspected.
        ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
    }
}
