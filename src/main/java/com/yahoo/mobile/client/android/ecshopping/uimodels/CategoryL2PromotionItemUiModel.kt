/*
 * One promotion tile with optional title, description, link and image, exposed as plain JVM fields
 * through @JvmField and diffed through ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2PromotionItemUiModel(
    @JvmField val title: String? = null,
    @JvmField val description: String? = null,
    @JvmField val link: String? = null,
    @JvmField val image: String? = null,
): DiffAbleUiModel {

    override val id: String
        get() = javaClass.name

    override val viewType: Int
        get() = R.layout.shp_listitem_category_l2_promotions_item

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }

    /**
     * Needs a non-empty title and image; description and link may be null, and a whitespace-only
     * title still passes.
     */
    fun isValid(): Boolean {
        return !title.isNullOrEmpty() && !image.isNullOrEmpty()
    }

}
