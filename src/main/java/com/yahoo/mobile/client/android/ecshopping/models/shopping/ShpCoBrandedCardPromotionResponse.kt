/*
 * Wraps a co-branded card promotion list as one response object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpCoBrandedCardPromotionResponse(
    val coBrandedCardPromotions: ShpCoBrandedCardPromotionList
)
