/*
 * A diffable gift preview row for one spec. Its item count starts at 1 and is part of its
 * identity.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpGiftPreviewUiModel(
        val specId: String,
        val imageUrl: String?
) : ShpDiffAbleUiModel {

    var itemCount: Int = 1

    /**
     * Spec "S" with itemCount 2 gives id "S2". Changing the count therefore changes the id.
     */
    override val id: String
        get() = specId + itemCount

    override val viewType: Int
        get() = R.layout.shp_item_gift_preview

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, model)
    }
}
