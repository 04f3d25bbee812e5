/*
 * Wraps all valid fashion banners into a single list row, with a display-logged flag that starts
 * false and can be changed later because it is a var.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanner

data class AIMagazinePicCollagesUIModel(

    val fashionBanners: List<AIMagazineFashionBanner>,

    var hasDisplayLogged: Boolean = false
) : DiffAbleUiModel {
    /**
     * The class name is the id, so any two instances share the same id.
     */
    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_deals_ai_magazine_pic_collages

    override fun getChangePayload(other: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, other)
    }

    companion object {
        fun fromDataModel(fashionBanners: List<AIMagazineFashionBanner>): AIMagazinePicCollagesUIModel {
            val filteredBanners = fashionBanners.filter {
                it.isValid
            }
            // Input order is kept, and an input with no valid banners still yields a row with an
            // empty list.
            return AIMagazinePicCollagesUIModel(filteredBanners, false)
        }
    }
}
