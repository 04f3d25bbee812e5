/*
 * One brand tile in the category L2 brand row, holding a title, link and image, diffed through
 * ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2BrandItemUiModel(
    val title: String?,
    val link: String,
    val image: String,
): DiffAbleUiModel {
    override val id: String
        get() = javaClass.name
    override val viewType: Int
        get() = R.layout.shp_listitem_category_l2_brand_item

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }

    /**
     * A blank or whitespace-only link or image makes the item invalid; title is not checked.
     */
    fun isValid(): Boolean {
        return link.isNotBlank() && image.isNotBlank()
    }
}
