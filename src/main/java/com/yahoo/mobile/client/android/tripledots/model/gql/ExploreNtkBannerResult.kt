package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * The banners of the explore page's news carousel and its ad.
 */
data class ExploreNtkBannerResult(
    val banners: List<ExploreNtkBanner>? = null,
    val ad: ExploreNtkBannerAd? = null,
)
