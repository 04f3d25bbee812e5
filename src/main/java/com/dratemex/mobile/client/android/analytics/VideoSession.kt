package com.dratemex.mobile.client.android.analytics

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What is known about the playback of one video: when it was asked for and started, how long it
 * was watched, stalled and scrubbed, and which start beacons have gone out. Time fields use -1
 * for "not recorded yet" unless said otherwise; durations start at 0.
 */
@Parcelize
class VideoSession(
        var videoSessionId: String = TelemetryUtil.generatePlayerInstanceGUID(),
        var isActive: Boolean = true,
        var isError: Boolean = false,
        var isAutoplay: Boolean = false,
        var currentPlaylistPosition: Int = 0,
        var timeVideoRequested: Long = -1L,
        var timeVideoStarted: Long = -1L,
        var apiResponseAvailableTime: Long = -1L,
        var loadTimeStartMs: Long = -1L,
        var totalLoadTimeMs: Long = 0L,
        var manifestLatency: Long = 0L,
        var currentPositionMs: Long = 0L,
        var totalDurationMs: Long = 0L,
        var durationWatchedSecs: Long = 0L,
        var adDurationWatchedSecs: Long = 0L,
        var lastTrackedVideoProgress: Long = 0L,
        var singleStallTimeStartMs: Long = 0L,
        var singleStallTimeMs: Long = 0L,
        var totalStallTimeMs: Long = 0L,
        var isBufferInProgress: Boolean = false,
        var bufferCompleteWasCalled: Boolean = false,
        var isSeekInProgress: Boolean = false,
        var seekCompleteWasCalled: Boolean = false,
        var scrubBegin: Long = -1L,
        var scrubEnd: Long = -1L,
        var scrubBufferStart: Long = 0L,
        var scrubBufferTime: Long = 0L,
        var muteLevel: Int = 0,
        var experienceName: String? = null,
        var experienceType: String? = null,
        var experienceMode: String? = null,
        var videoReqType: String? = null,
        var videoReqAction: String? = null,
        var isStreamViewLogged: Boolean = false,
        var isVideoRequestLogged: Boolean = false,
        var adStartState: AdStartState = AdStartState.AD_START_NOT_SENT,
        var videoStartState: VideoStartState = VideoStartState.VIDEO_START_NOT_SENT,
        private var hlsPre: Boolean = false,
        private var popout: Boolean = false,
        private var adDelivered: Boolean = false
) : Parcelable, Session() {

    /**
     * The ad start beacon of the session: not sent yet, to be sent for the event at hand, or sent.
     */
    enum class AdStartState {
        AD_START_NOT_SENT,
        AD_START_SENDING,
        AD_START_SENT
    }

    /**
     * The video start beacon of the session, with the same three steps as [AdStartState].
     */
    enum class VideoStartState {
        VIDEO_START_NOT_SENT,
        VIDEO_START_SENDING,
        VIDEO_START_SENT
    }

    /**
     * A scrub is pending from the start of a seek until both the seek and the buffering after
     * it have completed.
     */
    val isScrubEventPending: Boolean
        get() = isSeekInProgress || (scrubBegin >= 0 && !(seekCompleteWasCalled || bufferCompleteWasCalled))

    fun getStreamViewLogged(): Boolean = isStreamViewLogged

    fun setIsMuted(isMuted: Boolean) {
        muteLevel = if (isMuted) 0 else 1
    }

    fun hasHlsPre(): Boolean = hlsPre

    fun setHasHlsPre(hasHlsPre: Boolean) {
        hlsPre = hasHlsPre
    }

    fun hasPopout(): Boolean = popout

    fun setHasPopout(hasPopout: Boolean) {
        popout = hasPopout
    }

    fun wasAdDelivered(): Boolean = adDelivered

    fun setAdDelivered(adDelivered: Boolean) {
        this.adDelivered = adDelivered
    }

    /**
     * Called once per play-time tick of one second; ad time and content time are counted apart.
     */
    fun incrementDurationWatched(isPlayingAd: Boolean) {
        if (isPlayingAd) {
            adDurationWatchedSecs++
        } else {
            durationWatchedSecs++
        }
    }

    /**
     * Opens a seek that started at the play position currentTimeMs; the flags of the last scrub
     * are cleared.
     */
    fun onSeekStart(currentTimeMs: Long) {
        isSeekInProgress = true
        seekCompleteWasCalled = false
        bufferCompleteWasCalled = false
        scrubBegin = currentTimeMs
        scrubEnd = -1L
        scrubBufferTime = 0L
    }

    /**
     * Closes a stall that lasted stallTimeMs and adds it to the session's stall time.
     */
    fun onStallComplete(stallTimeMs: Long) {
        singleStallTimeMs = stallTimeMs
        totalStallTimeMs += stallTimeMs
    }

    override fun toString(): String {
        return "VideoSession{" +
                "videoSessionId='" + videoSessionId + '\'' +
                ", isAutoplay=" + isAutoplay +
                ", durationWatchedSecs=" + durationWatchedSecs +
                ", totalStallTimeMs=" + totalStallTimeMs +
                ", adStartState=" + adStartState +
                ", videoStartState=" + videoStartState +
                "}"
    }
}
