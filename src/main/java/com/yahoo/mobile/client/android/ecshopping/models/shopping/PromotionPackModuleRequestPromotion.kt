/*
 * One promotion entry: required id with nullable promotion type and viewCode.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class PromotionPackModuleRequestPromotion(
    @JvmField val id: String,
    @JvmField val promotionType: PromotionType?,
    @JvmField val viewCode: String?
)
