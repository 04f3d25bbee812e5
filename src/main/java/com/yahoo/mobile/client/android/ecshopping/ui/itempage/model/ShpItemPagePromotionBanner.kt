/*
 * Maps a store promotion detail to a mutable banner model. It copies the id, picture and title
 * directly, and derives a duration string and a cross-promotion link.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionDetail
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpItemPagePromotionBanner {

    var promotionId: String? = null
    var promotionPic: String? = null
    var title: String? = null
    var duration: String? = null
    var link: String? = null

    companion object {

        fun from(promotion: ShpStorePromotionDetail): ShpItemPagePromotionBanner {
            val shpCrossPromotion = ShpItemPagePromotionBanner()

            shpCrossPromotion.promotionId = promotion.rootPromotionId
            shpCrossPromotion.promotionPic = promotion.promotionPic
            shpCrossPromotion.title = promotion.title

            var duration: String
            // If the duration helper throws IllegalArgumentException for the given start and end
            // times, duration becomes an empty string and the mapping carries on.
            try {
                duration = ShpStringUtils.getDurationString(
                    promotion.startTime,
                    promotion.endTime
                ).toString()
            } catch (ignored: IllegalArgumentException) {
                duration = ""
            }

            shpCrossPromotion.duration = duration

            var link: String
            try {
                // A missing promotion or store id is passed as an empty string. An
                // IllegalArgumentException from building the URL also yields an empty link, so
                // duration and link are non-null after from returns.
                val promotionId = promotion.rootPromotionId ?: ""
                link = ShpEndpointManager.getStoreCrossPromotionUrl(promotionId, promotion.storeId ?: "")
            } catch (ignored: IllegalArgumentException) {
                link = ""
            }

            shpCrossPromotion.link = link

            return shpCrossPromotion
        }
    }

}
