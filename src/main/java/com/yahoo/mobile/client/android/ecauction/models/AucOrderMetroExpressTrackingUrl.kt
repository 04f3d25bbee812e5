/*
 * Function object returning an order item's shipping tracking URL, or null when there is none.
 */
package com.yahoo.mobile.client.android.ecauction.models

internal object AucOrderMetroExpressTrackingUrl : (AucOrder.Item) -> String? {
    override fun invoke(item: AucOrder.Item): String? {
        return item.shipping.trackingUrl
    }
}
