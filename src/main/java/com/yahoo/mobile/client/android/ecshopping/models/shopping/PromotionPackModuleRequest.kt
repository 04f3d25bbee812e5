/*
 * Carries a list of promotion entries, empty by default.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class PromotionPackModuleRequest(
    @JvmField val promotions: List<PromotionPackModuleRequestPromotion> = ArrayList()
)
