package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * The ad of the explore page's news carousel: its picture and the page it opens. [alias] names the
 * banner of the carousel that shows it.
 */
data class ExploreNtkBannerAd(
    val alias: String? = null,
    val image: String? = null,
    val url: String? = null,
)
