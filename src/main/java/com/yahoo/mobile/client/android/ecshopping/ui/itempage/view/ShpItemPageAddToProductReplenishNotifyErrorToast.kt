/*
 * Shows the no-internet error toast with fixed style 1 and duration 5000, offset by the fragment's
 * toast bottom margin; these values match the collection error toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

internal class ShpItemPageAddToProductReplenishNotifyErrorToast(
    private val fragment: ShpItemPageFragment
) {
    fun show() {
        ShpViewUtils.showFujiToast(
            resId = R.string.shp_error_hint_no_internet,
            toastStyle = 1,
            duration = 5000,
            toastBottomMargin = fragment.toastBottomMargin
        )
    }
}
