package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularCategory

/**
 * The popular BizConnect categories of the discover page; a missing list reads as none.
 */
data class ExploreCategoriesResult(
    val categories: List<DiscoverPopularCategory>? = null
)

data class ExploreCategoriesResultData(
    val result: ExploreCategoriesResult? = null
)
