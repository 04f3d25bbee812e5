package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * One [VideoTracker] per channel, kept while the channel is open.
 */
object VideoTrackerManager {

    private val trackers = mutableMapOf<String, VideoTracker>()

    /**
     * The tracker of [channelId], created on first use.
     */
    @Synchronized
    fun getTracker(channelId: String): VideoTracker = trackers.getOrPut(channelId) { VideoTracker() }

    /**
     * Sends the pending video views of [channelId] and forgets its tracker.
     */
    @Synchronized
    fun removeTracker(channelId: String) {
        trackers.remove(channelId)?.fireAllEvents()
    }
}
