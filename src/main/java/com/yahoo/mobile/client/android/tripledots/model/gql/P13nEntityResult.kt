/*
 * Pairs a list of P13nEntity items with its pagination; either may be null when absent.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class P13nEntityResult(
    val entities: List<P13nEntity>? = null,
    val pagination: TDSPagination? = null
)
