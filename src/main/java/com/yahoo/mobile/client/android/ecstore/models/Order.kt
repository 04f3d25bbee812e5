/*
 * Models an order and derives display values from its nested lines and status entries.
 */
package com.yahoo.mobile.client.android.ecstore.models

import org.threeten.bp.Instant

data class Order(
    val orderId: String? = null,
    val orderLines: List<OrderLine>? = null,
    val totalPrice: String? = null,
    val uiStatus: List<UiStatus>? = null,
    val createTime: String? = null,
    val orderDetailUrl: String? = null
) {
    /**
     * Returns the first non-blank picture URL of a MAIN item, scanning lines and items in order,
     * or null if there is none.
     */
    fun getThumbnailUrl(): String? {
        orderLines?.forEach { line ->
            line.orderLineItems?.forEach { item ->
                if ("MAIN" == item.itemType && !item.itemPicUrl.isNullOrBlank()) {
                    return item.itemPicUrl
                }
            }
        }
        return null
    }

    val createTimeTs: Long
        get() {
            // Expects ISO-8601 instant text and drops any fraction of a second.
            return Instant.parse(createTime).epochSecond
        }

    val orderStatus: String?
        get() {
            // Uses only the first status entry, and is null when the list is null or empty.
            return uiStatus?.firstOrNull()?.text
        }

    data class OrderLine(val orderLineItems: List<OrderLineItem>? = null)
    data class OrderLineItem(val itemType: String? = null, val itemPicUrl: String? = null)
    data class UiStatus(val text: String? = null, val url: String? = null)
}
