/*
 * Collects video playback progress per message and reports it in one batch. logVideoEvent keeps
 * one record per messageId, ignoring updates whose position is behind the stored one and records
 * that fail validateEvent. fireAllEvents sends one BroadcastVideoView event per stored record and
 * then clears the map, so the next round starts empty. Each record is sent at most once per fire.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.tripledots.TDSLog

class VideoTracker {

    /**
     * Keyed by messageId, so repeated reports for one message replace each other instead of piling
     * up.
     */
    private val viewRecordMap = mutableMapOf<String, VideoTrackerInfo>()

    fun logVideoEvent(trackerInfo: VideoTrackerInfo) {

        val existingRecord = viewRecordMap[trackerInfo.messageId]
        // An equal position passes this check, so a new record with the same position can replace
        // the stored one.
        if (existingRecord != null && existingRecord.currentPosition > trackerInfo.currentPosition) {
            /**
             * if exists and currentPosition in existing one is bigger, don't add new one.
             */
            TDSLog.i(TAG, "not validate event $trackerInfo")
            return
        }

        // A rejected update leaves any earlier stored record in place.
        if (validateEvent(trackerInfo)) {
            viewRecordMap[trackerInfo.messageId] = trackerInfo
        } else {
            TDSLog.i(TAG, "not validate event $trackerInfo")
        }

    }

    /**
     * Long videos (duration at least 3000) qualify once the position reaches 3000. Shorter videos
     * must reach 97 percent. Example: duration 2000 and position 1940 gives 100 * 1940 / 2000 =
     * 97, which passes; position 1900 gives 95, which fails.
     */
    private fun validateEvent(newTracker: VideoTrackerInfo): Boolean {
        // validate video duration
        if (newTracker.duration >= VIDEO_LENGTH_THRESHOLD && newTracker.currentPosition < VIDEO_LENGTH_THRESHOLD) {
            return false
        }

        /**
         * duration less than [VIDEO_LENGTH_THRESHOLD], validate current position is at least
         * [VALIDATE_PERCENTAGE]% of duration
         */
        if (newTracker.duration < VIDEO_LENGTH_THRESHOLD) {
            // A zero or negative duration is rejected here, before the division below.
            if (newTracker.duration <= 0) {
                return false
            }
            if (100 * newTracker.currentPosition / newTracker.duration < VALIDATE_PERCENTAGE) {
                return false
            }
        }
        return true
    }

    fun fireAllEvents() {
        for (value in viewRecordMap.values) {
            // The view level comes from toVideoViewLevel on the record, and its value is sent as
            // the view percentage string.
            val viewLevel = value.toVideoViewLevel()
            TrackEventName.BroadcastVideoView
                .createEvent()
                .withMessageId(value.messageId)
                .withVideoUrl(value.url)
                .withViewPercentage(viewLevel.value.toString())
                .send()
            TDSLog.d(TAG, "fire video event: message_id: ${value.messageId} url: ${value.url} level: ${viewLevel.value}")
        }
        // Clearing after the loop means records sent in this batch are not sent again by the next
        // call.
        viewRecordMap.clear()
    }

    @VisibleForTesting
    fun getViewRecordMap(): Map<String, VideoTrackerInfo> = viewRecordMap.toMap()

    companion object {

        const val VIDEO_LENGTH_THRESHOLD = 3000L
        const val VALIDATE_PERCENTAGE = 97

        private const val TAG = "VideoTracker"
    }
}
