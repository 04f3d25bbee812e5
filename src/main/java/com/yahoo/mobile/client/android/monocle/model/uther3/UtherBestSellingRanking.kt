package com.yahoo.mobile.client.android.monocle.model.uther3

/**
 * Best-selling rank of a product in a data source (e.g. a category) of the given version.
 */
data class UtherBestSellingRanking(
    val currentVersionTimestamp: String? = null,
    val dataSourceType: String? = null,
    val dataSourceValue: String? = null,
    val ranking: Int? = null,
    val salesVolume: Int? = null,
)
