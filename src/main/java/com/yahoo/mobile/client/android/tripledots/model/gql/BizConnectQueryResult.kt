/*
 * One page of entities plus its pagination; either may be absent.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class BizConnectQueryResult(
    val entities: List<TDSBizConnectEntity>? = null,
    val pagination: TDSPagination? = null,
)
