/*
 * Wraps a list of banner items as one carousel row for the recycler view. Its id is the class
 * name, so every instance has the same diff identity.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The UI Model to be used by recycler view
 */
class ShpBannersUiModel : ShpDiffAbleUiModel {
    override val id: String = ShpBannersUiModel::class.java.name

    override val viewType: Int =
            R.layout.shp_listitem_banner_carousel

    var bannerUiModels: List<ShpBannerPromotionItemUiModel>? = null

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    /**
     * False for both a null list and an empty one.
     */
    fun isValid(): Boolean {
        return !bannerUiModels.isNullOrEmpty()
    }
}
