/*
 * Converts one repurchase product into a list row whose id is the product id. It returns null for
 * any product that fails its isValid check, and the list builder skips those nulls.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECRepurchaseProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import kotlin.jvm.JvmStatic

data class RepurchaseProductUiModel(val productId: String,
                                    val title: String,
                                    val imageUrl: String,
                                    val price: String) : DiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_repurchase_product_item

    override val id: String
        get() = productId

    override fun getChangePayload(model: DiffAbleUiModel) = ChangePayloadCalculator.calculate(this, model)

    companion object {
        private const val TAG = "RepurchaseProductUiModel"

        @JvmStatic
        fun fromDataModel(product: ECRepurchaseProduct): RepurchaseProductUiModel? {
            // The non-null assertions below depend on this check, and they throw
            // NullPointerException if id, title, imageUrl or price is still null.
            if (!product.isValid) {
                return null
            }

            val id = product.id!!
            val title = product.title!!
            val imageUrl = product.imageUrl!!
            // The price is kept as the formatted string that getPrice returns.
            val price = ShpStringUtils.getPrice(product.price!!)
            return RepurchaseProductUiModel(id, title, imageUrl, price)
        }
    }
}
