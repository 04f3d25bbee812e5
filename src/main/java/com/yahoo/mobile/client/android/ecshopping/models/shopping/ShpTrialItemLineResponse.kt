/*
 * Per-line trial result: the id, quantity and promotions may be null, and prices stay as strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpTrialItemLineResponse(
    val itemLineId: String?,
    val productBundleId: Long,
    val quantity: Int?,
    val price: String,
    val subtotalPrice: String,
    val promotions: List<ShpTrialItemLinePromotion>?,
)
