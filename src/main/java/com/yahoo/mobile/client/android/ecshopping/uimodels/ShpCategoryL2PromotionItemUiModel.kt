/*
 * Holds one promotion tile's optional title, description, link and image, with an id and view type
 * shared by every instance.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2PromotionItemUiModel(
    val title: String? = null,
    val description: String? = null,
    val link: String? = null,
    val image: String? = null
) : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_promotions_item

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)

    /**
     * Needs a non-empty title and image, so a whitespace-only value still passes, and link may be
     * null.
     */
    fun isValid(): Boolean = !(title.isNullOrEmpty() || image.isNullOrEmpty())
}
