/*
 * Holds a promotion's id with its optional promotion type and view code, compared by value as a
 * data class.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpPromotionPackModuleRequestPromotion(
    val id: String,
    val promotionType: ShpPromotionType?,
    val viewCode: String?,
)
