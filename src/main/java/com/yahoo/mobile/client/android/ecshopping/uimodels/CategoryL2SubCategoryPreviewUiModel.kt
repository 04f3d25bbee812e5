/*
 * Represents a sub-category preview row with its preview products, diffed through
 * ChangePayloadCalculator like the other list models.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2SubCategoryPreviewUiModel(
    val categoryId: String,
    val title: String,
    val image: String,
    val products: List<CategoryL2SubCategoryPreviewProductUiModel>
) : DiffAbleUiModel {
    /**
     * This is the class name rather than categoryId, so all instances share it.
     */
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_category_l2_sub_cateogry_preview

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculateChangePayload(this, model)
    }

    /**
     * Only categoryId is checked, so a blank title, a blank image or an empty products list still
     * passes.
     */
    fun isValid() =
        categoryId.isNotBlank()
}
