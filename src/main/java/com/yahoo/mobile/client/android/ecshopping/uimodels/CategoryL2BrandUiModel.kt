/*
 * Wraps a list of brand tiles as one row; id is the class name, so all instances share it.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2BrandUiModel(
    val items: List<CategoryL2BrandItemUiModel>
): DiffAbleUiModel {

    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_brand

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }

    /**
     * True if at least one item is valid; an empty list gives false.
     */
    fun isValid(): Boolean {
        return items.any { it.isValid() }
    }

}
