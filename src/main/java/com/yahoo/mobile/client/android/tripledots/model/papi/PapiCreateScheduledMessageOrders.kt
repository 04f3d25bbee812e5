/*
 * Wraps a page of scheduled message orders with its pagination data. Both may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class PapiCreateScheduledMessageOrders(
    val pagination: TDSPagination? = null,

    val orders: List<PapiCreateScheduledMessageOrder>? = null
)
