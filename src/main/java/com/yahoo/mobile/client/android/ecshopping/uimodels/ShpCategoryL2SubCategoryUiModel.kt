package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2SubCategoryUiModel(
    val items: List<ShpCategoryL2SubCategoryItemUiModel>
) : ShpDiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_cateogry
    override val id: String = ShpCategoryL2SubCategoryUiModel::class.java.name

    fun isValid(): Boolean {
        // Valid when at least one item is valid; invalid items stay in the list.
        return items.any { it.isValid() }
    }
}
