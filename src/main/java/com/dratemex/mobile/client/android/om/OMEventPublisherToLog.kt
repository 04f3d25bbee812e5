package com.dratemex.mobile.client.android.om

import android.view.View

import com.iab.omid.library.verizonmedia1.adsession.video.InteractionType
import com.iab.omid.library.verizonmedia1.adsession.video.PlayerState
import com.iab.omid.library.verizonmedia1.adsession.video.Position
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData

/**
 * An implementation of the Open Measurement Event Publisher that formats a log message for each Open Measurement call.
 *
 * @property customReferenceData The string to associate with all OM events for debugging
 */
class OMEventPublisherToLog(private val customReferenceData: String): OMEventPublisher {

    /**
     * The reference data is turned into text once, through its toString, when the publisher is
     * built.
     */
    constructor(customerReferenceData: OMCustomReferenceData) : this(customerReferenceData.toString())

    /**
     * Every event text ends with the current exception state. That state is read at the time of
     * each call.
     */
    private fun logEvent(string: String) {
        val exceptionString = describeOmException()
        val s = " customReferenceData=$customReferenceData, $string$exceptionString"
    }

    /// Session Tracking

    //    Use to create a new Ad Session.
    override fun createSession() = logEvent("--------createSession-------")

    //    Use to push an(y) exception(s), if any, that are handled after Open Measurement call(s).
    override fun setOMException(throwable: Throwable?) {
        // The exception stays in place until it is replaced or cleared. It is added to the text of
        // every later event.
        omException = throwable
    }

    //    Clears the current Open Measurement exception held by this publisher.
    override fun clearOmException() { omException = null }

    /// Tracking Events

    //    Use when an impression has occurred.
    override fun impressionOccurred() = logEvent("impressionOccurred")

    //    Use when content playback has begun, again, initiated, or after a buffer completes.
    override fun onStart(duration: Float, playerAudioLevel: Float) = logEvent("onStart{duration=$duration playerAudioLevel=$playerAudioLevel}")

    //    Use when a timed ad is ready to play.
    override fun onNonSkippableAdLoaded(autoplay: Boolean, position: Position) = logEvent("onNonSkippableAdLoaded{autoplay=$autoplay position=$position}")

    //    Use when content playback is paused.
    override fun onPaused() = logEvent("onPaused()")

    //    Use when content playback has resumed, initiated, or after a buffer completes.
    override fun onResumed() = logEvent("onResumed")

    //    Use when the first quartile point of the content or ad playback reached.
    override fun onFirstQuartile() = logEvent("onFirstQuartile")

    //    Use when the midpoint of the content or ad playback is reached.
    override fun onMidpoint() = logEvent("onMidpoint")

    //    Use when the third quartile point of the content or ad playback is reached.
    override fun onThirdQuartile() = logEvent("onThirdQuartile")

    //    Use when content playback is complete.
    override fun onComplete() = logEvent("onComplete")

    //    Use when content playback has reached the beginning of a buffer.
    override fun onBufferStart() = logEvent("onBufferStart")

    //    Use when content playback has reached the end of a buffer.
    override fun onBufferFinish(currentPlayTimeMs: Long, timeAfterStallStartMs: Long, videoTimeoutMs: Long) = logEvent("onBufferFinish")

    //    Use to finish the current session and stop tracking.
    override fun onFinish() = logEvent("#####onFinish#####")

    //    Use for tracking changes to the player state.
    override fun onPlayerStateChanged(playerState: PlayerState) = logEvent("onPlayerStateChanged{playerState=$playerState}")

    //    Use for recording when the player’s volume experiences a change.
    override fun onVolumeChanged(volumeBegin: Float, volumeEnd: Float) = logEvent("onVolumeChanged: volumeBegin: $volumeBegin volumeEnd: $volumeEnd")

    //    Use when the player’s ad view is registered.
    override fun registerAdView(adView: View) = logEvent("registerAdView{$adView}")

    //    Use when a user performs an action associated with the ad view.
    override fun adUserInteraction(type: InteractionType) = logEvent("adUserInteraction{type=$type}")

    /// Managing Covering Views

    //    Use to add a friendly obstruction to ad view tracking.
    override fun onAddFriendlyObstruction(view: View) = logEvent("onAddFriendlyObstruction{$view}")

    //    Use to remove a friendly obstruction from ad view tracking.
    override fun onRemoveFriendlyObstruction(view: View) = logEvent("onRemoveFriendlyObstruction{$view}")

    //    Use to remove all registered friendly obstructions from ad view tracking session.
    override fun onRemoveAllFriendlyObstructions() = logEvent("onRemoveAllFriendlyObstructions")

    /**
     * This field is declared below its uses. Kotlin allows that because member order does not
     * affect access from methods.
     */
    private var omException: Throwable? = null

    /**
     * Always starts with a space so it can follow the event text directly. For example,
     * "onPaused() no exception".
     */
    private fun describeOmException(): String = omException?.let { " $it" } ?: " no exception"

    companion object
}
