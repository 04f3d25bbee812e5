package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Shared behaviour of selected promotion products whose quantity is fixed by the promotion.
 */
object SelectedPromotionProductHelper {

    /**
     * A product with a fixed quantity keeps it: the quantity given by a quantity picker is not
     * stored, and [ECSelectedPromotionProduct.getQuantity] keeps reporting the fixed value.
     */
    @JvmStatic
    fun applyQuantity(product: ECSelectedPromotionProduct, quantity: Int) = Unit
}
