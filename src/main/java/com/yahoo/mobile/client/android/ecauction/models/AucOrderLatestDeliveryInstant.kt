/*
 * Reads an item's shipping deliverDateTime as an ISO-8601 Instant, returning null when absent;
 * malformed text makes Instant.parse throw.
 */
package com.yahoo.mobile.client.android.ecauction.models

import org.threeten.bp.Instant

internal object AucOrderLatestDeliveryInstant : (AucOrder.Item) -> Instant? {
    override fun invoke(item: AucOrder.Item): Instant? {
        return item.shipping.deliverDateTime?.let(Instant::parse)
    }
}
