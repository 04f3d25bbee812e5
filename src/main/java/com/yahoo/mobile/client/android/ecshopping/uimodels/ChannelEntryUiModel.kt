/*
 * Turns a TwentyFu data model into the channel-entry section, mapping each grid cell to a
 * ChannelEntryItemUiModel with a fixed item layout. The section keeps the background image URL,
 * and every instance uses the class name as its diff id.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.TwentyFu

class ChannelEntryUiModel(
    @JvmField val channelEntryItemUiModels: List<ChannelEntryItemUiModel>,
    @JvmField val backgroundImageUrl: String?
) : DiffAbleUiModel {

    override val id: String = this.javaClass.name
    override val viewType = R.layout.shp_listitem_deals_channel_entry_page

    companion object {
        @JvmStatic
        fun fromDataModel(
            twentyFu: TwentyFu
        ): ChannelEntryUiModel {
            val bgImageUrl = twentyFu.bgImage?.imgUrl
            // A null grid list gives a section with no items instead of null.
            return twentyFu.twentyFuGrid.orEmpty()
                .map {
                    // Items get the theme colour as text colour only when a background image URL
                    // exists; if imgUrl is null or empty, textColor is null even when themeColor
                    // is set.
                    ChannelEntryItemUiModel.fromDataModel(
                        R.layout.shp_listitem_myaccount_channel_entry_item,
                        it,
                        if (bgImageUrl.isNullOrEmpty()) null else twentyFu.bgImage?.themeColor
                    )
                }.run {
                    ChannelEntryUiModel(this, bgImageUrl)
                }
        }
    }

    override fun getChangePayload(model: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, model)
    }
}
