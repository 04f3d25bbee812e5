/*
 * Builds a diffable mega stream product row that also exposes tracking fields through
 * MegaStreamUiModel. fromDataModel maps the stream and item into the private constructor, and id
 * and the payload calculation then drive list diffing.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamItem
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * The constructor is private, so instances come only from fromDataModel.
 */
class MegaStreamItemUiModel private constructor(
        override val position: Int,
        override val property: String,
        override val type: String,
        override val targetId: String,
        override val targetName: String,
        override val requestId: String,
        override val ccode: String,
        @JvmField val hasMicroInfo: Boolean,
        @JvmField val monocleProduct: MNCProduct
) : DiffAbleUiModel, MegaStreamUiModel {

    override val viewType: Int
        get() = R.layout.shp_listitem_mega_stream_item

    /**
     * The diff identity is the product's id, so two rows for the same product count as the same
     * item even if their position differs.
     */
    override val id = monocleProduct.id

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }

    /**
     * targetId and monocleProduct both come from the same ecItem, so the tracked target always
     * matches the shown product. hasMicroInfo is copied as is with no fallback, and position is
     * passed straight through from the caller.
     */
    companion object {
        // Missing values fall back to "na"
        @JvmStatic
        fun fromDataModel(
                megaStream: MegaStream,
                megaStreamItem: MegaStreamItem,
                position: Int
        ) = MegaStreamItemUiModel(
                position = position,
                property = megaStreamItem.itemProperty ?: "na",
                type = megaStreamItem.type?.serializedName ?: "na",
                targetId = megaStreamItem.ecItem.id,
                targetName = megaStreamItem.ecItem.getTitle() ?: "na",
                requestId = megaStream.requestId ?: "na",
                ccode = megaStream.ccode ?: "na",
                hasMicroInfo = megaStreamItem.hasMicroInfo,
                monocleProduct = megaStreamItem.ecItem
        )
    }
}
