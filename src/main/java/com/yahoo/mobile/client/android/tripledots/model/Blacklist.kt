package com.yahoo.mobile.client.android.tripledots.model

/**
 * The users [ownerId] put on their blacklist (who may not talk to them).
 */
data class Blacklist(
    val ownerId: String? = null,
    val blacklist: List<String>? = null
)
