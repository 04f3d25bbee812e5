/*
 * Groups promotion tiles into one row; the list is kept as given, so it may hold invalid items.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class CategoryL2PromotionsUiModel(
        val promotions: List<CategoryL2PromotionItemUiModel>
): DiffAbleUiModel {

    override val id: String
        get() = javaClass.name

    override val viewType: Int
        get() = R.layout.shp_listitem_category_l2_promotions

    override fun getChangePayload(diffAbleUiModel: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, diffAbleUiModel)
    }

    /**
     * True if at least one promotion is valid; an empty list gives false.
     */
    fun isValid(): Boolean {
        return promotions.any { it.isValid() }
    }

}
