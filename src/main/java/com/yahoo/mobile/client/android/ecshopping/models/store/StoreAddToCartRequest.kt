/*
 * Builds an add-to-cart payload from product details and an optional spec choice, working out a
 * numeric spec id when the object is constructed.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy

class StoreAddToCartRequest(product: ESProductDetails, result: SpecChooserResult?) {

    /**
     * A missing product or store id becomes an empty string, so getSpecId always sees a non-null
     * productId.
     */
    var productId: String = product.productId ?: ""
    var storeId: String = product.storeId ?: ""
    /**
     * This must stay below productId, because getSpecId reads this.productId, which is still unset
     * if declared after this line.
     */
    var specId: Int = getSpecId(result)
    var addonList: List<String>? = null

    // Last entry of the legacy spec list, or 1 when there is none
    private fun getSpecId(result: SpecChooserResult?): Int {
        val productId = this.productId
        // With no spec choice, the spec id falls back to 1.
        result ?: return 1
        productId ?: return 1

        val specList = SpecChooserResultLegacy.from(result, productId).createSpecList()
        return if (specList.isNotEmpty()) {
            specList[specList.size - 1]
        } else {
            1
        }
    }

}
