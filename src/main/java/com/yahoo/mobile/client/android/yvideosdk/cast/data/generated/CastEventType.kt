package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated

/**
 * The part every custom-protocol message from the receiver shares: the event name that tells
 * which message it is.
 */
data class CastEventType(
    val event: String? = null
)
