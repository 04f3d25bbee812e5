/*
 * Pairs a business-connect entity with a mutable friend flag and a fixed recommendation flag.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity

data class DiscoverP13nItem(
    val entity: TDSBizConnectEntity,
    var isFriend: Boolean = false,
    val isRecommendation: Boolean = false,
)
