package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * A coupon; its code is the coupon id. Times are ISO 8601 strings.
 */
data class UtherCoupon(
    val code: String? = null,
    val title: String? = null,
    val type: String? = null,
    val url: String? = null,
    val description: String? = null,
    val shortDescription: String? = null,
    val startTs: String? = null,
    val endTs: String? = null,
    val groupId: String? = null,
)
