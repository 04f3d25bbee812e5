/*
 * Turns one mega stream product entry into a diffable list item that carries tracking fields from
 * the entry and its parent stream, plus the product for display. The private constructor forces
 * creation through fromDataModel, which replaces each missing tracking string with "na".
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStream
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMegaStreamItem
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ShpMegaStreamItemUiModel private constructor(
    override val position: Int,
    override val property: String,
    override val type: String,
    override val targetId: String,
    override val targetName: String,
    override val requestId: String,
    override val ccode: String,
    val hasMicroInfo: Boolean,
    val monocleProduct: MNCProduct
) : ShpDiffAbleUiModel, ShpMegaStreamUiModel {

    companion object {
        fun fromDataModel(
            megaStream: ShpMegaStream,
            megaStreamItem: ShpMegaStreamItem,
            position: Int
        ): ShpMegaStreamItemUiModel {
            val property = megaStreamItem.itemProperty ?: "na"
            val type = megaStreamItem.type?.serializedName ?: "na"
            // The target id comes straight from the product id, so it is the only tracking string
            // here without an "na" fallback.
            val targetId = megaStreamItem.ecItem.id
            val targetName = megaStreamItem.ecItem.getTitle() ?: "na"
            val requestId = megaStream.requestId ?: "na"
            val ccode = megaStream.ccode ?: "na"

            return ShpMegaStreamItemUiModel(
                position = position,
                property = property,
                type = type,
                targetId = targetId,
                targetName = targetName,
                requestId = requestId,
                ccode = ccode,
                hasMicroInfo = megaStreamItem.hasMicroInfo,
                monocleProduct = megaStreamItem.ecItem
            )
        }
    }

    /**
     * Diffing identity is the product id, so two items for the same product count as the same row
     * even at different positions.
     */
    override val id = monocleProduct.id
    override val viewType = R.layout.shp_listitem_mega_stream_item
}
