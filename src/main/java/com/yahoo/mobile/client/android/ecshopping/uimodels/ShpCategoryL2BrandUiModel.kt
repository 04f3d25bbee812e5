/*
 * Wraps a list of brand items as one list row that diffs through ShpDiffPayloadHelper like its
 * items.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpCategoryL2BrandUiModel(
    val items: List<ShpCategoryL2BrandItemUiModel>
) : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_brand

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)

    /**
     * True when at least one item is valid, so an empty list gives false.
     */
    fun isValid(): Boolean = items.any {
        it.isValid()
    }
}
