package com.yahoo.mobile.client.android.tripledots.tracking

/**
 * How far the video of message [messageId] at [url] was watched: [currentPosition] of
 * [duration], both in milliseconds.
 */
data class VideoTrackerInfo(
    val messageId: String,
    val url: String,
    val duration: Long,
    val currentPosition: Long
) {
    /**
     * The share of the video watched, as the highest level reached. A video watched to
     * [VideoTracker.VALIDATE_PERCENTAGE]% counts as watched to the end.
     */
    fun toVideoViewLevel(): VideoViewLevel {
        if (duration <= 0L) return VideoViewLevel.NONE
        val percentage = (100 * currentPosition / duration).toInt()
        if (percentage >= VideoTracker.VALIDATE_PERCENTAGE) return VideoViewLevel.FULL
        return VideoViewLevel.values().last { percentage >= it.value }
    }
}

/**
 * The levels of a video view that are reported, in percent of the video.
 */
enum class VideoViewLevel(val value: Int) {
    NONE(0),
    QUARTER(25),
    HALF(50),
    THREE_QUARTERS(75),
    FULL(100)
}
