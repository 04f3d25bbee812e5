package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * IsFollowedByMe result object of papi
 *
 */
data class PapiIsFollowedByMeResult(val results: List<PapiIsFollowedByMe>? = null)
