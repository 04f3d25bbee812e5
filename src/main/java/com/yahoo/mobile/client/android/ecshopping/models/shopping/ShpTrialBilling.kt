/*
 * Holds trial checkout prices as strings and derives the amount saved by subtracting the total
 * from the subtotal.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpTrialBilling(
    val subtotalPrice: String,
    val productBundleDiscountPrice: String,
    val promotionDiscountPrice: String,
    val totalPrice: String,
) {
    fun getSavedAmount(): Int {
        return try {
            // For example, "1200" minus "950" gives 250; any string that is not an integer makes
            // the result 0.
            subtotalPrice.toInt() - totalPrice.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}
