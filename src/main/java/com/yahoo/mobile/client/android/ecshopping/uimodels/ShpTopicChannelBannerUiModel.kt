/*
 * Flattens a topic-channel banner and its parent module into one UI model whose fields are all
 * non-null. Tag and background styling come from the module, while title, image, link and group
 * come from the banner.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicChannel

class ShpTopicChannelBannerUiModel(
    val promotionImgUrl: String,
    val tagColor: String,
    val tagTitle: String,
    val bannerBgColor: String,
    val bannerTitle: String,
    val bannerSubTitle: String,
    val bannerImageUrl: String,
    val bannerLink: String,
    val group: String? = null
) {
    companion object {
        /**
         * Null or empty module colours fall back to fixed hex defaults, and other null fields
         * become empty strings, so group is never null here despite its nullable type.
         */
        fun from(banner: ShpTopicChannel.Banner, module: ShpTopicChannel.Module): ShpTopicChannelBannerUiModel {
            return ShpTopicChannelBannerUiModel(
                module.promotionImgUrl.orEmpty(),
                module.tagColor.orEmpty().ifEmpty { "#9680FF" },
                module.title.orEmpty(),
                module.mainColor.orEmpty().ifEmpty { "#F1EEFF" },
                banner.title.orEmpty(),
                banner.subTitle.orEmpty(),
                banner.imgUrl.orEmpty(),
                banner.url.orEmpty(),
                banner.group.orEmpty()
            )
        }
    }
}
