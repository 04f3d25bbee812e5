package com.yahoo.mobile.client.android.tripledots.model

/**
 * Maps each throttled service operation to its string identifier, held in value.
 */
enum class ServiceThrottleType(val value: String) {
    GetMessage("getMessage"),
    SendMessage("sendMessage"),
    RecallMessage("recallMessage")
}
