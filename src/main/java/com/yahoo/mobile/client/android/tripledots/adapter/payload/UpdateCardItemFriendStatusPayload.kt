package com.yahoo.mobile.client.android.tripledots.adapter.payload

/**
 * Data class, so two instances with equal isFriend and targetId compare equal; targetId defaults
 * to null.
 */
data class UpdateCardItemFriendStatusPayload(
    val isFriend: Boolean,
    val targetId: String? = null
)
