package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText

/**
 * This class is used internally to parse JSON response and represent promotion data.
 * The promotions response itself is represented by the inner class [ECPromotions].
 */
class ECPromotion {
    var count: String? = null
        private set
    var audienceType: String? = null
        private set
    var start: String? = null
        private set
    var store: ECStore? = null
        private set
    var rootPromotionId: String? = null
        private set
    var total: String? = null
        private set
    var storeId: String? = null
        private set
    var promotionType: String? = null
        private set
    var promotionPic: String? = null
        private set
    var description: String? = null
        private set
    var promotionId: String? = null
        private set
    var endTime: String? = null
        private set
    var product: List<ECProduct>? = null
        private set
    var link: String? = null
    var title: String? = null
        private set
    var startTime: String? = null
        private set
    var promotionShortString: String? = null
        private set
    var name: String? = null
    var status: String? = null
        private set
    var promotionPrice: String? = null
        private set

    /**
     * readable html text
     */
    private var htmlTitle: String? = null

    /**
     * The "&amp;" pass runs before HTML decoding, so "&amp;lt;" becomes "<" rather than the
     * literal "&lt;".
     */
    val formatTitle: String?
        get() {
            // The result is cached in htmlTitle, so later changes to title are not reflected once
            // a non-null value is stored.
            if (htmlTitle == null && title != null) {
                htmlTitle = title!!
                        .replace("&amp;", "&")
                        .replace("\r\n", "<br />")
                        .decodeHtmlText().toString()
            }
            return htmlTitle
        }

    // for CP promotion
    val isCrossPromo: Boolean
        get() = "CrossPromo".equals(audienceType, ignoreCase = true) && !rootPromotionId.isNullOrEmpty()

    // for RE promotion
    val isAmountActivity: Boolean
        get() = "AmountUnitConstrain".equals(promotionType, ignoreCase = true)

    val isPriceActivity: Boolean
        get() = "PriceConstrain".equals(promotionType, ignoreCase = true)

    /**
     * This class is used internally to parse JSON response and represent promotion data.
     */
    class ECPromotions {
        var total: Int? = null
            private set
        var start: Int? = null
            private set
        var count: Int? = null
            private set
        var promotion: List<ECPromotion>? = null
            private set
        var lowestPriceInfo: LowestPriceInfo? = null
            private set

        /**
         * Lazily looked up and cached: the first cross promotion in [promotion], or null.
         */
        var crossPromotion: ECPromotion? = null
            get() {
                // A null result is not cached, so the list is searched again on each access until
                // a cross promotion is found.
                if (field == null) {
                    // Cross Promotion
                    field = promotion?.firstOrNull { it.isCrossPromo }
                }
                return field
            }
            private set

        /** Latest promotion by start time */
        private var latestPromotion: ECPromotion? = null
            get() {
                // The lookup repeats on each access while the result is null, for example when
                // promotion is null or empty.
                if (field == null) {
                    // looking for the newest one
                    field = promotion?.maxByOrNull { it.startTime?.toLongOrNull() ?: 0L }
                    // otherwise fall back to the first one we have.
                            ?: promotion?.firstOrNull()
                }
                return field
            }

        fun getPromotionById(promotionId: String?): ECPromotion? {
            // Null or empty ids return null instead of matching a promotion whose promotionId is
            // also empty.
            if (promotionId.isNullOrEmpty()) {
                return null
            }
            return promotion?.firstOrNull { it.promotionId == promotionId }
        }

        fun hasNewPromotion(timestampMillis: Long): Boolean {
            // A missing or non-numeric start time counts as 0, which never reports a new promotion
            // for a positive timestamp.
            val latestTimestampSecond = latestPromotion?.startTime?.toLongOrNull() ?: 0L
            // startTime is compared in seconds, so it is scaled to milliseconds; a start of
            // 1700000000 becomes 1700000000000 before comparing.
            return (latestTimestampSecond * 1000L) > timestampMillis
        }
    }

    class LowestPriceInfo {
        var productId: String? = null
            private set
        var promotionId: String? = null
            private set
        var originalPrice: String? = null
            private set
        var promotionPrice: String? = null
            private set
    }
}
