/*
 * Gift preview row whose list identity includes its count, so the row's id shifts whenever
 * itemCount changes.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class GiftPreviewUiModel(val specId: String, val imageUrl: String?) : DiffAbleUiModel {
    var itemCount = 1
    override val viewType: Int
        get() = R.layout.shp_item_gift_preview
    /**
     * specId "A" with itemCount 2 gives id "A2".
     */
    override val id: String
        get() = specId + itemCount
    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
