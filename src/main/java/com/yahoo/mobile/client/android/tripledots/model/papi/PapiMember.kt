package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * A member (or admin) of a papi channel; every field may be missing.
 */
data class PapiMember(
    val userId: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val subscription: Boolean? = null,
    val role: String? = null,
    val status: String? = null
)
