/*
 * Holds one page of followings together with its pagination, and either one may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

data class PapiFollowings (
    val followings: List<PapiFollowing>? = null,
    val pagination: TDSPagination? = null,
)
