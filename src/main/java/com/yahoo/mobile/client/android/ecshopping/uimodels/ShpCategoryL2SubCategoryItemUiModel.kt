/*
 * Display model for one subcategory tile, with a check that its id, title and image are non-blank.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2SubCategoryItemUiModel(
    val categoryId: String,
    val title: String,
    val image: String
) : ShpDiffAbleUiModel {
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_catgory_item
    /**
     * The id is the class name, so every instance shares it.
     */
    override val id: String = ShpCategoryL2SubCategoryItemUiModel::class.java.name

    fun isValid(): Boolean {
        return categoryId.isNotBlank() && title.isNotBlank() && image.isNotBlank()
    }
}
