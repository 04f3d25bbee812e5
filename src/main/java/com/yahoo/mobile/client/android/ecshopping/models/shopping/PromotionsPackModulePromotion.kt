/*
 * Groups products under one promotion; its prices are strings, while each product's prices are
 * integers.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class PromotionsPackModulePromotion(
    @JvmField val currentPrice: String? = null,
    @JvmField val marketPrice: String? = null,
    @JvmField val products: List<PromotionsPackModuleProduct>? = null
)
