package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

/**
 * One page of explore topics; a missing list or pagination stays null.
 */
data class ExploreTopicResult(
    val modules: List<ExploreTopic>? = null,
    val pagination: TDSPagination? = null,
)
