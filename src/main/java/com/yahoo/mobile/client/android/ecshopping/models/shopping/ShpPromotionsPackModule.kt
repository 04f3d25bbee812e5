/*
 * Container for a list of promotions; the no-argument constructor leaves the list null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpPromotionsPackModule @JvmOverloads constructor(val promotions: List<ShpPromotionsPackModulePromotion>? = null)
