/*
 * Builds the deals-page row that combines promotion banners, channel-entry items, big promotions
 * and a background image, all taken from a TotalLook list and a TwentyFu block. fromDataModel maps
 * each TotalLook to a banner item with its list index, each TwentyFu grid item to a channel-entry
 * item, and the focus boards to big promotions. Any null input gives an empty list or an empty
 * string. Diffing goes through ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.TotalLook
import com.yahoo.mobile.client.android.ecshopping.models.sas.TwentyFu

class BannerChannelEntryUiModel(
    val bannerPromotionItemUiModels: List<BannerPromotionItemUiModel>,
    val channelEntryItemUiModels: List<ChannelEntryItemUiModel>,
    val bigPromotions: List<BigPromotionUiModel>,
    val backgroundImageUrl: String
) : DiffAbleUiModel {
    /**
     * The id is the class name, so every instance of this row has the same id.
     */
    override val id: String = this::class.java.name
    override val viewType: Int = R.layout.shp_listitem_deals_banner_channel_entry

    /**
     * The payload comes from ChangePayloadCalculator comparing this row with the other model.
     */
    override fun getChangePayload(model: DiffAbleUiModel): Any? = ChangePayloadCalculator.calculate(this, model)

    companion object {
        // Each channel-entry item gets the background image's themeColor as its text color, but
        // only when isBgImageValid is true and themeColor is non-null; otherwise it gets null. The
        // background URL is filled only when the grid is non-empty and the image is valid. For
        // example, a valid image with an empty grid still yields "".
        fun fromDataModel(
            totalLooks: List<TotalLook>?,
            twentyFu: TwentyFu?
        ): BannerChannelEntryUiModel {
            return BannerChannelEntryUiModel(
                // promotions
                bannerPromotionItemUiModels = totalLooks?.mapIndexed { index, totalLook ->
                    BannerPromotionItemUiModel.fromDataModel(totalLook, index)
                } ?: emptyList(),
                // twenty Fu
                channelEntryItemUiModels = twentyFu?.twentyFuGrid?.map { twentyFuItem ->
                    ChannelEntryItemUiModel.fromDataModel(
                        R.layout.shp_listitem_deals_channel_entry_page_item,
                        twentyFuItem,
                        textColor = twentyFu.bgImage?.let { bgImage ->
                            if (twentyFu.isBgImageValid && bgImage.themeColor != null) bgImage.themeColor else null
                        }
                    )
                } ?: emptyList(),
                bigPromotions = BigPromotionUiModel.fromDataModel(twentyFu?.focusBoards),
                backgroundImageUrl = twentyFu?.takeIf { it.twentyFuGrid?.isNotEmpty() == true && it.isBgImageValid }?.bgImage?.imgUrl.orEmpty()
            )
        }
    }
}
