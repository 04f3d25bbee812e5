/*
 * Pairs one listing item with the free-ad enrollment callback, so a no-argument button handler can
 * report which item it belongs to.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem

/**
 * 報名免費廣告按鈕點擊
 */
private class EnrollFreeAdClickAction(
    private val onEnrollFreeAdButtonClicked: (item: AucSellerListingItem) -> Unit,
    private val item: AucSellerListingItem
) : () -> Unit {
    /**
     * Each invocation reports the item fixed at construction.
     */
    override fun invoke() = onEnrollFreeAdButtonClicked.invoke(item)
}
