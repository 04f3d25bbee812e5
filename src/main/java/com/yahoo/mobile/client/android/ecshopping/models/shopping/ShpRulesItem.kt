/*
 * Holds one rule's id, type, thresholds and gifts; quantityThreshold accepts any type.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpRulesItem(
    val id: String? = null,
    val type: String? = null,
    val quantityThreshold: Any? = null,
    val priceThreshold: String? = null,
    val gifts: List<ShpGiftsItem>? = null
)
