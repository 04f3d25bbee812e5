/*
 * One promotion in a pack, with its prices as strings and the products it lists.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpPromotionsPackModulePromotion(
        val currentPrice: String? = null,
        val marketPrice: String? = null,
        val products: List<ShpPromotionsPackModuleProduct>? = null)
