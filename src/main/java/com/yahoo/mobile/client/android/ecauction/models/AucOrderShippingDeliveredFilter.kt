package com.yahoo.mobile.client.android.ecauction.models

internal object AucOrderShippingDeliveredFilter : (AucOrder.Item) -> Boolean {
    /**
     * Predicate that keeps only items whose shipping reports isDelivered as true.
     */
    override fun invoke(item: AucOrder.Item): Boolean {
        return item.shipping.isDelivered
    }
}
