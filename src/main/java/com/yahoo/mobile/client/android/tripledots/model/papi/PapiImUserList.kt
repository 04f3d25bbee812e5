package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.TDSPagination

/**
 * User list object of papi
 *
 */
class PapiImUserList(
        val users: List<PapiImUser>? = null,
        val pagination: TDSPagination? = null
)
