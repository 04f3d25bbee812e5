/*
 * Holds one sub-category tile, with its categoryId, title and image, for a diffable list, and
 * delegates change payloads to ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2SubCategoryItemUiModel(
    val categoryId: String,
    val title: String,
    val image: String
) : DiffAbleUiModel {
    /**
     * Every instance gets this same id, the class name, so ids do not tell two sub-category items
     * apart.
     */
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_catgory_item

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculateChangePayload(this, model)
    }

    /**
     * True only when all three fields are non-blank, and whitespace-only text counts as blank.
     */
    fun isValid() =
        categoryId.isNotBlank() && title.isNotBlank() && image.isNotBlank()
}
