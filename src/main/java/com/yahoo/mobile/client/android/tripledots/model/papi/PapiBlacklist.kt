package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The users that [ownerId] blocked; null when the key is absent.
 */
class PapiBlacklist(
    val ownerId: String? = null,
    val blacklist: List<String>? = null
)
