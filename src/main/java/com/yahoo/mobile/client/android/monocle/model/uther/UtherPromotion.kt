package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A store promotion of the listing. Times are epoch seconds.
 */
data class UtherPromotion(
    val id: String? = null,
    val title: String? = null,
    val shortDescription: String? = null,
    val url: String? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val activityType: String? = null,
    val property: String? = null,
)
