/*
 * Error callback that tells the user the system is busy through a long toast, then prints the
 * throwable's stack trace.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import android.widget.Toast
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils

internal class SystemBusyErrorHandler(private val fragment: PromotionProductsFragment) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // getString throws if the fragment is not attached to a context.
        val errorMsg = fragment.getString(R.string.shp_error_hint_system_is_busy)
        ViewUtils.showFujiToast(errorMsg, Toast.LENGTH_LONG)
        e.printStackTrace()
    }
}
