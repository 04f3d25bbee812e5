package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * An event (campaign, coupon, event tag, ship code or price tag) of the listing. Times are epoch
 * seconds as strings.
 */
data class UtherEvent(
    val id: String? = null,
    val type: String? = null,
    val tag: String? = null,
    val title: String? = null,
    val shortDescription: String? = null,
    val url: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val groupId: String? = null,
    val images: List<UtherImageDimensions>? = null,
    private val display: String? = null,
) {
    /**
     * Whether the event is meant to be shown; sent as "1" when it is.
     */
    fun isDisplay(): Boolean = display == "1"
}
