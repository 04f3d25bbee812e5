package com.yahoo.mobile.client.android.ecstore.listener

/**
 * One filter chip of a feed: the shown name and the value sent to the feed request.
 * [isDirty] marks a filter whose chip must be drawn again although it compares equal.
 */
data class StoFeedFilter(
    val name: String,
    val value: String
) {
    var isDirty: Boolean = false

    enum class Type(val value: String) {
        All("all"),
        Trending("trending_products"),
        NewProducts("new_products"),
        PromotionDiscount("promotion_discount"),
        PromotionFreebies("promotion_freebies"),
        PromotionExtraValue("promotion_extra_value"),
        PointEvents("point_events"),
        Coupon("coupon"),
        B2T1("b2t1");

        companion object {
            /**
             * The type whose value is [value], or null for an unknown or missing value.
             */
            fun of(value: String?): Type? = values().firstOrNull { it.value == value }
        }
    }
}
