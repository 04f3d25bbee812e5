/*
 * Builds an add-to-cart request from a store product and an optional spec chooser result. Product
 * and store ids fall back to empty strings, a spec id is derived from the chooser result, and
 * addonList starts null for callers to set.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy

@StabilityInferred(parameters = 0)
class ShpStoreAddToCartRequest(
    product: ShpStoreProductDetail,
    specChooserResult: ShpSpecChooserResult?
) {
    var productId: String = product.productId ?: ""
    var storeId: String = product.storeId ?: ""
    /**
     * This is declared after productId because getSpecId reads productId; putting it first would
     * read productId before it is assigned.
     */
    var specId: Int = getSpecId(specChooserResult)
    var addonList: List<String>? = null

    // Uses the last spec of the chosen spec list, or 1 when there is none
    private fun getSpecId(specChooserResult: ShpSpecChooserResult?): Int =
        specChooserResult?.let {
            ShpSpecChooserResultLegacy.from(specChooserResult, productId)
                .createSpecList().run {
                    if (this.isEmpty()) 1 else this.last()
                }
        } ?: 1
}
