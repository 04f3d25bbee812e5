/*
 * Limits popular business-connect entries to a ranked Item or a SeeMore entry.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

sealed class DiscoverPopularBizConnect {
    /**
     * Only rank is required; other fields default to null.
     */
    data class Item(
        val imChannelId: String? = null,
        val title: String? = null,
        val description: String? = null,
        val iconUrl: String? = null,
        val aliasId: String? = null,
        val rank: Int,
    ) : DiscoverPopularBizConnect()

    data class SeeMore(
        val iconUrls: List<String>,
    ) : DiscoverPopularBizConnect()
}
