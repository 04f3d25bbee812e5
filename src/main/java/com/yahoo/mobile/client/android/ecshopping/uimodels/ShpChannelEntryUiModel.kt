/*
 * Builds the channel entry section. Each grid cell becomes a ShpChannelEntryItemUiModel under the
 * account channel entry item layout, and the whole section diffs as one row whose change payloads
 * come from ShpDiffPayloadHelper.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTwentyFu

class ShpChannelEntryUiModel(
    val channelEntryItemUiModels: List<ShpChannelEntryItemUiModel>,
    val backgroundImageUrl: String?
) : ShpDiffAbleUiModel {

    /**
     * Because the id is a constant, any two instances count as the same item, so every difference
     * goes through getChangePayload.
     */
    override val id: String
        get() = ShpChannelEntryUiModel::class.java.name

    override val viewType: Int
        get() = R.layout.shp_listitem_deals_channel_entry_page

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    companion object {
        fun fromDataModel(twentyFu: ShpTwentyFu): ShpChannelEntryUiModel {
            val bgImgUrl = twentyFu.bgImage?.imgUrl
            // A null grid gives an empty item list rather than null.
            val uiModels = twentyFu.twentyFuGrid.orEmpty().map { item ->
                ShpChannelEntryItemUiModel.fromDataModel(
                    R.layout.shp_listitem_myaccount_channel_entry_item,
                    item,
                    // text color follows the background theme only when a background image is set
                    if (bgImgUrl.isNullOrEmpty()) null else twentyFu.bgImage?.themeColor,
                )
            }

            return ShpChannelEntryUiModel(
                backgroundImageUrl = bgImgUrl,
                channelEntryItemUiModels = uiModels
            )
        }
    }
}
