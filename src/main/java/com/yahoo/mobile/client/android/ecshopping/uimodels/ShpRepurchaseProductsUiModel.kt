/*
 * Gathers repurchase product items into a single list row. fromDataModel converts each product in
 * order and silently drops any that map to null, so the result can hold no items. Callers can test
 * that with hasProducts.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRepurchaseProduct

class ShpRepurchaseProductsUiModel : ShpDiffAbleUiModel {
    val productUiModels: MutableList<ShpUiModel<Any>> = mutableListOf()
    /**
     * Mutable flag that starts false on every new instance.
     */
    var hasDisplayLogged = false
    /**
     * Every instance shares this class-name id, so diffing treats any two of them as the same row.
     */
    override val id = ShpRepurchaseProductsUiModel::class.java.name
    override val viewType = R.layout.shp_listitem_repurchase_products

    companion object {
        fun fromDataModel(products: List<ShpRepurchaseProduct>): ShpRepurchaseProductsUiModel {
            val repurchaseProductsUiModel = ShpRepurchaseProductsUiModel()
            products.forEach { product ->
                ShpRepurchaseProductUiModel.fromDataModel(product)?.let {
                    repurchaseProductsUiModel.productUiModels.add(it)
                }
            }
            val hasProducts = repurchaseProductsUiModel.hasProducts()
            return repurchaseProductsUiModel
        }
    }

    /**
     * False when nothing was converted, whether the input list was empty or every product was
     * invalid.
     */
    fun hasProducts() = !productUiModels.isNullOrEmpty()

}
