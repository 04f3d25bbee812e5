/*
 * Logs Flurry timed events for live media playback. Starting a stream or replay opens a timed
 * event, and stopping ends the event with the same name. Both callbacks return early on a null
 * room or a missing or empty host id. Both build the seller, room id and content type the same way
 * and choose the event name by player type. Player types other than STREAM and REPLAY log nothing.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager

class LiveMediaTracking : LiveMediaBrowserManager.LiveTrackingDelegate {
    override fun onStartPlayingLiveStream(liveRoom: ECLiveRoom?) {
        if (liveRoom == null) return

        // takeIf turns an empty id into null, so an empty host id returns early just like a
        // missing one.
        val hostId = liveRoom.host?.id?.takeIf { it.isNotEmpty() } ?: return
        val roomId = liveRoom.id
        // The click impression is logged only after the host-id check passes, so a room without a
        // host id logs no impression either.
        ImpressionTrackingManager.logLiveRoomItemClicked(liveRoom)

        // The value is "assistant" when AucAccountManager reports the host id as the current user,
        // and "none" otherwise.
        val contentType = if (AucAccountManager.getInstance().isCurrentUser(hostId)) {
            "assistant"
        } else {
            "none"
        }

        // start Flurry time events
        when (ECLiveRoom.getPlayerType(liveRoom)) {
            LiveMediaBrowserManager.PlayerType.STREAM -> {
                ECSuperFlurryTracker.logTimeEventStart(
                    "livebuyer_view_classic",
                    ECEventParams().apply {
                        contentSeller = hostId
                        contentId = roomId
                        this.contentType = contentType
                    }
                )
            }
            // Replay events carry no contentType, so the computed value is sent only for live
            // streams.
            LiveMediaBrowserManager.PlayerType.REPLAY -> {
                ECSuperFlurryTracker.logTimeEventStart(
                    "livereplay_view_classic",
                    ECEventParams().apply {
                        contentSeller = hostId
                        contentId = roomId
                    }
                )
            }
            else -> {}
        }
    }


    /**
     * Mirrors onStartPlayingLiveStream but ends the timed events, and it logs no click impression.
     */
    override fun onStopPlayingLiveStream(liveRoom: ECLiveRoom?) {
        if (liveRoom == null) return

        val hostId = liveRoom.host?.id?.takeIf { it.isNotEmpty() } ?: return
        val roomId = liveRoom.id

        val contentType = if (AucAccountManager.getInstance().isCurrentUser(hostId)) {
            "assistant"
        } else {
            "none"
        }

        // Each player type must use the same event name as in the start branch for the timed event
        // to be ended.
        when (ECLiveRoom.getPlayerType(liveRoom)) {
            LiveMediaBrowserManager.PlayerType.STREAM -> {
                ECSuperFlurryTracker.logTimeEventEnd(
                    "livebuyer_view_classic",
                    ECEventParams().apply {
                        contentSeller = hostId
                        contentId = roomId
                        this.contentType = contentType
                    }
                )
            }
            LiveMediaBrowserManager.PlayerType.REPLAY -> {
                ECSuperFlurryTracker.logTimeEventEnd(
                    "livereplay_view_classic",
                    ECEventParams().apply {
                        contentSeller = hostId
                        contentId = roomId
                    }
                )
            }
            else -> {}
        }
    }
}
