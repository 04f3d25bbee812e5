/*
 * Turns one repurchase product data model into a display-ready list item, or into null when the
 * product is invalid. Each item is keyed by its product id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRepurchaseProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

data class ShpRepurchaseProductUiModel(
    val productId: String,
    val title: String,
    val imageUrl: String,
    val price: String
) : ShpDiffAbleUiModel {

    override val viewType = R.layout.shp_listitem_repurchase_product_item
    /**
     * Using the product id as the diff id means two items for the same product count as the same
     * row.
     */
    override val id: String = productId

    companion object {
        fun fromDataModel(product: ShpRepurchaseProduct): ShpRepurchaseProductUiModel? {
            // The `!!` unwraps below depend on this check: if id, title, imageUrl or getPrice() is
            // null here, the code throws NullPointerException.
            return if (product.isValid) {
                ShpRepurchaseProductUiModel(
                    product.id!!,
                    product.title!!,
                    product.imageUrl!!,
                    ShpStringUtils.getPrice(product.getPrice()!!)
                )
            } else {
                null
            }
        }

        private val TAG = "RepurchaseProductUiModel"
    }
}
