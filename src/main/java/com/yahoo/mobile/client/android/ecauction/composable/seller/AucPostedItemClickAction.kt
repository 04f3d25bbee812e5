/*
 * Binds one listing item to a click callback, giving a no-argument function that can serve as a
 * click handler.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem

/**
 * 刊登商品點擊事件
 */
private class AucPostedItemClickAction(
    private val onPostedItemClicked: (item: AucSellerListingItem) -> Unit,
    private val item: AucSellerListingItem
) : () -> Unit {
    /**
     * Each call forwards the item captured at construction, so one instance always reports the
     * same item.
     */
    override fun invoke() = onPostedItemClicked.invoke(item)
}
