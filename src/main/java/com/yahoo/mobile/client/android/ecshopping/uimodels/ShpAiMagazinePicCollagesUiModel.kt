/*
 * Wraps the valid fashion banners in a single row model for the collages layout, with a mutable
 * hasDisplayLogged flag that starts false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffPayloadHelper.diffPayload
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanner

data class ShpAiMagazinePicCollagesUiModel(
    val fashionBanners: List<ShpAiMagazineFashionBanner>,
    var hasDisplayLogged: Boolean = false
) : ShpDiffAbleUiModel {
    /**
     * The id is the class name, so every instance has the same id; as a body property it is also
     * left out of the data class equals.
     */
    override val id: String = ShpAiMagazinePicCollagesUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_deals_ai_magazine_pic_collages

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return diffPayload(this, model)
    }

    companion object {
        fun fromDataModel(fashionBanners: List<ShpAiMagazineFashionBanner>): ShpAiMagazinePicCollagesUiModel {
            // Filtering keeps the input order; empty or all-invalid input still yields a model,
            // with an empty list.
            return ShpAiMagazinePicCollagesUiModel(
                fashionBanners = fashionBanners.filter { it.isValid() }
            )
        }
    }
}
