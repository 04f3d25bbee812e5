package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2PromotionsUiModel(
    val promotions: List<ShpCategoryL2PromotionItemUiModel>
) : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_promotions

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)

    /**
     * Valid when any promotion is valid; an empty list is invalid, and invalid entries stay in the
     * list.
     */
    fun isValid(): Boolean = promotions.any { it.isValid() }
}
