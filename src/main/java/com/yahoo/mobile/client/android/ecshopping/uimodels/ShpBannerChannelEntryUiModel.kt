/*
 * Combines total-look banners and a twenty-fu section into one row model holding three child model
 * lists and a background image URL. fromDataModel maps each total look with its index and maps
 * each grid cell to a channel entry item with a fixed layout and an optional text color. It passes
 * the focus boards to ShpBigPromotionUiModel and picks the background image. Null inputs on the
 * null-safe paths give empty lists and an empty URL rather than null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffPayloadHelper.diffPayload
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTotalLook
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTwentyFu

class ShpBannerChannelEntryUiModel(
    val bannerPromotionItemUiModels: List<ShpBannerPromotionItemUiModel>,
    val channelEntryItemUiModels: List<ShpChannelEntryItemUiModel>,
    val bigPromotions: List<ShpBigPromotionUiModel>,
    val backgroundImageUrl: String
) : ShpDiffAbleUiModel {
    override val id: String = ShpBannerChannelEntryUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_deals_banner_channel_entry

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return diffPayload(this, model)
    }

    companion object {
        fun fromDataModel(
            totalLooks: List<ShpTotalLook>?,
            twentyFu: ShpTwentyFu?
        ): ShpBannerChannelEntryUiModel {

            // The index is the position in totalLooks; a null totalLooks gives an empty list.
            val bannerPromotionItemViewTypes = totalLooks?.mapIndexed { index, totalLook ->
                ShpBannerPromotionItemUiModel.fromDataModel(totalLook, index)
            }.orEmpty()

            // The text color is the background image's themeColor only when isBgImageValid passes.
            // Otherwise it is null, and that same value goes to every channel entry item.
            val bgColor = twentyFu?.bgImage?.takeIf { twentyFu.isBgImageValid() }?.themeColor
            val channelEntryItems = twentyFu?.twentyFuGrid?.map {
                ShpChannelEntryItemUiModel.fromDataModel(
                    layoutResId = R.layout.shp_listitem_deals_channel_entry_item,
                    twentyFuGrid = it,
                    textColor = bgColor
                )
            }.orEmpty()

            val channelEntryViewTypes = channelEntryItems

            val bigPromotionViewTypes = ShpBigPromotionUiModel.fromDataModel(twentyFu?.focusBoards)

            // The URL is non-empty only when the grid is non-null and non-empty, the background
            // image is valid and imgUrl is non-null. For example, an empty grid yields "" even
            // with a valid image.
            val backgroundImageUrl =
                twentyFu?.twentyFuGrid?.takeIf { it.isNotEmpty() && twentyFu.isBgImageValid() }?.let {
                    twentyFu.bgImage?.imgUrl ?: ""
                } ?: ""

            return ShpBannerChannelEntryUiModel(
                bannerPromotionItemUiModels = bannerPromotionItemViewTypes,
                channelEntryItemUiModels = channelEntryViewTypes,
                bigPromotions = bigPromotionViewTypes,
                backgroundImageUrl = backgroundImageUrl
            )
        }
    }
}
