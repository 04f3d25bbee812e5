/*
 * Groups promotion items into one row and builds that row from a ShpCategoryL2Ad. The mapper keeps
 * only valid items, so the row's isValid then reduces to whether any item remains.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryL2Ad

data class ShpCategoryL2PromotionsUiModel(
    val promotions: List<ShpCategoryL2PromotionItemUiModel>
) : ShpDiffAbleUiModel {

    override val id: String = this::class.java.name

    override val viewType: Int = R.layout.shp_listitem_category_l2_promotions

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? =
        ShpDiffPayloadHelper.diffPayload(this, model)

    fun isValid(): Boolean = promotions.any { it.isValid() }
}


fun ShpCategoryL2Ad.toPromotionsUiModel(): ShpCategoryL2PromotionsUiModel {
    // Null or empty promotions yield an empty row that isValid reports as false.
    return if (promotions.isNullOrEmpty()) {
        ShpCategoryL2PromotionsUiModel(emptyList())
    } else {
        val promotions = promotions!!.map {
            ShpCategoryL2PromotionItemUiModel(
                title = it.title,
                description = it.description,
                link = it.link,
                image = it.image
            )
        }
        // For example, with titles "A", null and "C" and every image set, only items A and C are
        // kept.
        ShpCategoryL2PromotionsUiModel(promotions.filter {
            it.isValid()
        })
    }
}
