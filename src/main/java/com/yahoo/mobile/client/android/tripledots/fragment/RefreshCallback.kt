package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentCallback

/**
 * Refreshes the topic channel preview when a message was sent in its channel.
 */
internal class RefreshCallback(
    private val fragment: TopicChannelFragment
) : FragmentCallback {
    override fun onCall(key: String, data: Any) {
        fragment.refresh()
    }
}
