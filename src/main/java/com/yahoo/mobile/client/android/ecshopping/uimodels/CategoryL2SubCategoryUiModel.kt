package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2SubCategoryUiModel(
    val items: List<CategoryL2SubCategoryItemUiModel>
) : DiffAbleUiModel {
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_cateogry

    /**
     * Valid when at least one item is valid; an empty list is invalid.
     */
    fun isValid() = items.any { it.isValid() }
    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculateChangePayload(this, model)
    }
}
