package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A promotion item attached to a product. Times are epoch seconds.
 */
data class UtherPromotionItem(
    val id: Long = 0L,
    val title: String? = null,
    val url: String? = null,
    val imageUrl: String? = null,
    val promoPrice: Float? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val activityType: Int = 0,
    val activityRules: ActivityRules? = null,
) {
    data class ActivityRules(
        val type: Int = 0,
        val shortDescription: String? = null,
    )
}
