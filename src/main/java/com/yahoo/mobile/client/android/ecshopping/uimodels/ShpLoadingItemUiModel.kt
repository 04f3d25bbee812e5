/*
 * A diffable loading-more row whose fixed id makes every instance match any other when lists are
 * diffed.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpLoadingItemUiModel : ShpDiffAbleUiModel {

    override val id: String = "LoadingItemUiModel"
    override val viewType: Int = R.layout.shp_layout_loading_more_view

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, model)
    }
}
