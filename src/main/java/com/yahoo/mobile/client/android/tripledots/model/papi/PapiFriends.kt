/*
 * Holds one page of friends together with its pagination, and either one may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class PapiFriends (
    val friends: List<PapiFriend>? = null,
    val pagination: TDSPagination? = null,
)
