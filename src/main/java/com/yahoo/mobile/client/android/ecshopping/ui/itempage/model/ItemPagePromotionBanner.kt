/*
 * Copies a promotion's id, picture and title into a banner model. It also derives a display
 * duration and a store cross-promotion link, and either one falls back to an empty string when its
 * derivation throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotionDetails
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ItemPagePromotionBanner {
    @JvmField var promotionId: String? = null
    @JvmField var promotionPic: String? = null
    @JvmField var title: String? = null
    @JvmField var duration: String? = null
    @JvmField var link: String? = null

    companion object {
        @JvmStatic
        fun from(promotion: ESPromotionDetails): ItemPagePromotionBanner {
            return ItemPagePromotionBanner().apply {
                promotionId = promotion.rootPromotionId
                promotionPic = promotion.promotionPic
                title = promotion.title
                duration = try {
                    ShpStringUtils.getDurationString(promotion.startTime, promotion.endTime).toString()
                } catch (e: IllegalArgumentException) {
                    ""
                }

                link = try {
                    // Fills the URL format with the promotion id, read from rootPromotionId above,
                    // and the store id. A format error from String.format is a subclass of
                    // IllegalArgumentException, so it is caught here.
                    String.format(WebConstants.URL_FORMAT_STORE_CROSS_PROMOTION, promotionId, promotion.storeId)
                } catch (e: IllegalArgumentException) {
                    ""
                }
            }
        }
    }
}
