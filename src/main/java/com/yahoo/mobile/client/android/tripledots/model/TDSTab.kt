package com.yahoo.mobile.client.android.tripledots.model

/**
 * The tabs of the chat home: the channel list (messages) and discovery.
 */
enum class TDSTab {
    Message,
    Discovery
}
