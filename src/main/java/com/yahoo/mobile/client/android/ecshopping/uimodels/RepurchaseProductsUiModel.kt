/*
 * Builds one container row that holds repurchase product rows. fromDataModel converts the products
 * in order, keeps those that convert and skips the rest. Its id is the class name, so every
 * instance shares it.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECRepurchaseProduct
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class RepurchaseProductsUiModel() : DiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_repurchase_products

    override val id: String = javaClass.name

    override fun getChangePayload(model: DiffAbleUiModel) = ChangePayloadCalculator.calculate(this, model)

    /**
     * This list is filled after construction, and an empty or all-invalid input leaves it empty,
     * so hasProducts returns false.
     */
    val productUiModels: MutableList<UIModel<Any>> = mutableListOf()

    @JvmField
    var hasDisplayLogged: Boolean = false

    fun hasProducts() = productUiModels.isNotEmpty()

    companion object {
        @JvmStatic
        fun fromDataModel(products: List<ECRepurchaseProduct>): RepurchaseProductsUiModel {
            val model = RepurchaseProductsUiModel()

            products.forEach {
                RepurchaseProductUiModel.fromDataModel(it)?.let { model.productUiModels.add(it) }
            }

            model.hasProducts()
            return model
        }
    }
}
