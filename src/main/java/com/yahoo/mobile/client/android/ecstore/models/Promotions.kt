/*
 * Holds a page of promotion details and picks entries from it: the first cross promotion, the one
 * with the largest numeric start time, or the one matching an id. hasNewPromotion builds on
 * latestPromotion, multiplying its start time by 1000 before comparing it with the device time.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

data class Promotions(
        @JvmField val total: Int = 0,
        @JvmField val start: Int = 0,
        @JvmField val count: Int = 0,
        @JvmField val promotion: List<PromotionDetail>? = null) {

    /**
     * Returns the first entry with isCrossPromo set, or null.
     */
    val crossPromotion: PromotionDetail?
        get() {
            if(promotion == null || promotion.isEmpty()) {
                return null
            }
            promotion.forEach {
                if(it.isCrossPromo) {
                    return it
                }
            }
            return null
        }

    val latestPromotion: PromotionDetail?
        get() {
            var promotionDetail: PromotionDetail? = null
            promotion?.forEach {
                try {
                    // Only a strictly larger parsed time replaces the pick, so times "5", "9", "9"
                    // select the second entry; an unparsable time is logged and skipped.
                    val latest = if (promotionDetail?.startTime != null) promotionDetail?.startTime?.toLong() else 0L
                    if (it.startTime != null && latest!! < it.startTime?.toLong() ?: 0L) {
                        promotionDetail = it
                    }
                } catch (e: NumberFormatException) {
                    ECSuperFlurryTracker.logHandledException(e)
                }
            }
            return promotionDetail
        }

    fun hasNewPromotion(lastUpdateTimeOnDevice: Long): Boolean {
        var latestVersion = 0L
        try {
            latestPromotion?.startTime?.let { latestVersion = it.toLong() }
        } catch (e: NumberFormatException) {
            ECSuperFlurryTracker.logHandledException(e)
        }
        // A start time of 100 gives 100000, so this is true only when the device time is below
        // that.
        return latestVersion * 1000 > lastUpdateTimeOnDevice
    }

    fun getPromotionById(promotionId: String): PromotionDetail? {
        promotion?.forEach { aPromotion ->
            if(aPromotion.promotionId?.compareTo(promotionId) == 0) {
                return aPromotion
            }
        }

        return null
    }
}
