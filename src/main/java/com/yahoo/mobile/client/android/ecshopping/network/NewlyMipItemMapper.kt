/*
 * Converts one category promotion into a big daily-deal product, copying its title, subtitle,
 * discount text, delivery types and images. The first parameter, the enclosing CategoryPromotions,
 * is ignored, so only the single promotion shapes the result. The link is kept as it is when null
 * or already on a shopping host, and is otherwise appended to a fixed base; the promotion type is
 * then set from the link's path.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import android.net.Uri
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType
import com.yahoo.mobile.client.android.ecshopping.util.DeepLinkUtils

/**
 * Transform [CategoryPromotions.CategoryPromotion] to [DailyDealProduct] instance
 */
internal val NewlyMipItemMapper = fun (_: CategoryPromotions, promotion: CategoryPromotions.CategoryPromotion): DailyDealProduct {
    return DailyDealProduct().apply {
        itemType = ECConstants.DailyDealItemType.DEAL_BIG
        title = promotion.title
        subtitle = promotion.subTitle
        promotionText = promotion.discountText
        deliveryTypes = promotion.deliveryTypes
        image = promotion.images
        // Uri.parse is reached only for a non-null url, because the || short-circuits when url is
        // null.
        url = if (promotion.url == null || DeepLinkUtils.isShoppingHost(Uri.parse(promotion.url))) {
            promotion.url
        } else {
            "https://shopping.example${promotion.url}"
        }
        // MIP is the default, and it changes only when the raw promotion url, not the prefixed
        // one, has a path equal to the combo-pack path.
        promotionType = DealPromotionType.MIP
        if (promotion.url.isNullOrEmpty().not()) {
            val uri = Uri.parse(promotion.url)
            if ("/" + WebConstants.PATH_COMBO_PACK == uri.path) {
                promotionType = DealPromotionType.ComboPack
            } else if ("/" + WebConstants.PATH_MIP == uri.path) {
                promotionType = DealPromotionType.MIP
            }
        }
    }
}
