/*
 * Shows a replenish-notify result's message, style and duration as a toast above the fragment's
 * bottom margin; unlike the collection handler, it changes no button state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils

internal class ShpItemPageAddToProductReplenishNotifyResultHandler(
    private val fragment: ShpItemPageFragment
) {
    fun handle(result: ShpItemPageAddToProductCollectionResult) {
        // A null message still yields a toast, with empty text.
        val displayMessage = result.displayMessage ?: ""
        ShpViewUtils.showFujiToast(
            displayMessage,
            result.toastStyle,
            result.displayDuration,
            fragment.toastBottomMargin
        )
    }
}
