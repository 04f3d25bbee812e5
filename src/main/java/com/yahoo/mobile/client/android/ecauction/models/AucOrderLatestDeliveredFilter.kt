package com.yahoo.mobile.client.android.ecauction.models

internal object AucOrderLatestDeliveredFilter : (AucOrder.Item) -> Boolean {
    /**
     * True only when this item's shipping reports isDelivered, usable as a filter predicate.
     */
    override fun invoke(item: AucOrder.Item): Boolean {
        return item.shipping.isDelivered
    }
}
