/*
 * Holds one brand tile's title, link and image as a list row model, with the same id and layout
 * view type for every instance.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2BrandItemUiModel(
    val title: String?,
    val link: String,
    val image: String
) : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_brand_item

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)

    /**
     * An empty or whitespace-only link or image makes the item invalid, while a null title is
     * allowed.
     */
    fun isValid(): Boolean = !(link.isBlank() || image.isBlank())
}
