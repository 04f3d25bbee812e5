/*
 * Builds a gift-with-purchase promotion header from a promotion detail. It formats the start and
 * end times into one duration text and asks the gift utility whether gifts remain, which images to
 * show and what rule info applies.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.util.ShpGiftWithPurchaseUtil
import com.yahoo.mobile.client.android.ecshopping.util.ShpGwpRuleInfo
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.SimpleDateFormat
import java.util.Locale

data class ShpPromotionGwpHeaderUiModel(
    val title: String,
    val infoTime: String,
    val isGiftAvailable: Boolean,
    val giftsImages: List<String>,
    val ruleInfo: ShpGwpRuleInfo?
) {
    companion object {
        fun fromData(detail: ShpPromotionDetail): ShpPromotionGwpHeaderUiModel {
            // The formatter uses the device's default locale and time zone, so the same timestamps
            // can read differently on different devices.
            val timeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

            val startTs = detail.startTs
            val endTs = detail.endTs
            // Both timestamps are required; if either is null, the time text is left blank.
            val infoTime = if (startTs != null && endTs != null) {
                val startTime = timeFormat.format(startTs)
                val endTime = timeFormat.format(endTs)
                string(R.string.shp_promotion_time_duration, startTime, endTime)
            } else {
                ""
            }

            // Any nonzero computed quantity counts as available.
            val isGiftAvailable =
                ShpGiftWithPurchaseUtil.computeAvailableQuantity(detail.giftProducts ?: emptyList()) != 0
            // Missing image URLs become empty strings, so there is one entry for every image the
            // utility returns.
            val giftsImages = ShpGiftWithPurchaseUtil.getGiftImages(detail.giftProducts ?: emptyList()).map {
                it.url.orEmpty()
            }
            val ruleInfo = ShpGiftWithPurchaseUtil.getRuleInfo(detail.rules.orEmpty())

            return ShpPromotionGwpHeaderUiModel(
                title = detail.title.orEmpty(),
                infoTime = infoTime,
                isGiftAvailable = isGiftAvailable,
                giftsImages = giftsImages,
                ruleInfo = ruleInfo
            )
        }
    }
}
