/*
 * Predicate that is true when an item's shipping ID is null or empty.
 */
package com.yahoo.mobile.client.android.ecauction.models

internal object AucOrderShippingIdEmptyCheck : (AucOrder.Item) -> Boolean {
    override fun invoke(item: AucOrder.Item): Boolean {
        return item.shipping.shippingId.isNullOrEmpty()
    }
}
