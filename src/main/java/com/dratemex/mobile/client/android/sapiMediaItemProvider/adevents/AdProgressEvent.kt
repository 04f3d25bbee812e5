/*
 * Turns one playback position report for an ad into analytics pings for its break.
 * AdProgressEvent.process may first send a one-time BATS view ping once the position passes 2000
 * ms. It then runs the quartile step, which fires VAST tracking URLs and a BATS quartile event
 * when playback moves forward into quartile ONE, TWO or THREE. The SapiBreakItem is shared mutable
 * state between calls: it holds the view-beacon flag, the highest quartile reached and the ad
 * duration.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdProgressBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdViewBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdQuartileEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdViewEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events.VastAdQuartileEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

import java.util.concurrent.TimeUnit

// Verbose logging hook; it produces no output in this build.
private fun logv(tag: String, msg: String) {}

/**
 * Both times are milliseconds within the current ad; the break item comes from
 * commonSapiDataBuilderInputs.
 */
data class AdProgressEvent(
        val adPositionMs: Long,
        val adDurationMs: Long,
        val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {

    fun process(vastEventProcessor: VastEventProcessor, batsEventProcessor: BatsEventProcessor) {
        val sapiBreakItem = commonSapiDataBuilderInputs.breakItem

        // fire view ping once more than 2 seconds into the ad, if it hasn't fired already for this break
        if (adPositionMs > 2000 && !sapiBreakItem.isAdViewBeaconFired) {
            // create and process AdProgressAdViewEvent.
            val adProgressAdViewEvent = AdProgressAdViewEvent(adPositionMs,
                    adDurationMs,
                    commonSapiDataBuilderInputs.build(),
                    sapiBreakItem)
            // The view ping runs before the quartile step, so it measures from the quartile stored
            // by earlier calls, not the one this position reaches.
            adProgressAdViewEvent.process(batsEventProcessor)
        }
        // create and process AdProgressQuartileEvent.
        val adProgressQuartileEvent = AdProgressQuartileEvent(adPositionMs,
                adDurationMs,
                sapiBreakItem,
                commonSapiDataBuilderInputs.build(),
                CommonSapiVastDataBuilder(emptyList(), commonSapiDataBuilderInputs).build())
        // This step runs on every call. The VAST data starts with an empty URL list, and the
        // matching quartile's URLs are filled in later.
        adProgressQuartileEvent.process(vastEventProcessor, batsEventProcessor)
    }

    companion object {
        val TAG: String = AdProgressEvent::class.java.simpleName
        const val AD_VIEW_BEACON_THRESHOLD_MS = 2000
    }

    private data class AdProgressAdViewEvent(
            val adPositionMs: Long,
            val adDurationMs: Long,
            val commonSapiBatsData: CommonSapiBatsData,
            private val sapiBreakItem: SapiBreakItem) {

        fun process(batsEventProcessor: BatsEventProcessor) {
            val timeUnit = TimeUnit.MILLISECONDS
            // The result is whole seconds past the stored quartile's point, because toSeconds
            // truncates (2999 ms gives 2).
            val currentAdProgressQuartile = sapiBreakItem.getHighestQuartileAdProgess()
            val adProgressMs: Long = timeUnit.toSeconds(adPositionMs - Quartile.calculateQuartileDuration(currentAdProgressQuartile, adDurationMs))
            // The position is past 2000 ms when this runs, so this is at least 2 (2001 ms gives
            // 2).
            val adSecondsWatchedAcrossImpressions: Long = timeUnit.toSeconds(adPositionMs)

            // fire ad view ping
            val adViewBatsData = AdViewBatsData(adSecondsWatchedAcrossImpressions, adProgressMs)
            val adViewBatsEvent = BatsAdViewEvent(commonSapiBatsData, adViewBatsData)

            // The flag is set after sending, so later calls for this break skip the view ping.
            adViewBatsEvent.process(batsEventProcessor)

            // mark that the ad view beacon has fired for this break
            sapiBreakItem.isAdViewBeaconFired = true
        }
    }

    private data class AdProgressQuartileEvent(
            val adPositionMs: Long,
            val adDurationMs: Long,
            private val sapiBreakItem: SapiBreakItem,
            private val commonSapiBatsData: CommonSapiBatsData,
            private val commonVastData: CommonVastData) {

        fun process(vastEventProcessor: VastEventProcessor, batsEventProcessor: BatsEventProcessor) {

            // Stored on every call, so the break item keeps the latest reported duration.
            sapiBreakItem.setDurationMs(adDurationMs);

            // update tracking beacons
            val currentAdProgressQuartile = sapiBreakItem.getHighestQuartileAdProgess()
            val newQuartile = Quartile.fromPositionInDuration(adPositionMs, adDurationMs)
            logv(TAG, "currentAdProgressQuartile $currentAdProgressQuartile newQuartile $newQuartile")

            // A position in the same quartile as the stored one fires nothing.
            if (!newQuartile.equals(currentAdProgressQuartile)) {
                // make sure we didn't go backwards
                if (newQuartile.value < currentAdProgressQuartile.value) {
                    // Going backwards leaves the stored quartile unchanged; logv produces no
                    // output.
                    logv(TAG, "Quartile went backwards. $newQuartile came after $currentAdProgressQuartile AdProgressEvent=$this")
                } else {
                    // update sapiBreakItem with new HighestQuartileProgress
                    sapiBreakItem.updateHighestQuartileAdProgress(newQuartile)

                    val timeUnit = TimeUnit.MILLISECONDS
                    val adSecondsWatchedAcrossImpressions: Long = timeUnit.toSeconds(adPositionMs)
                    // This uses the quartile captured before the update above, so the delta counts
                    // from the previous quartile's point. For example, if that point is 3000 ms
                    // and the position is 5900 ms, the delta is 2 s.
                    val adProgressQuartileDurationMs = Quartile.calculateQuartileDuration(currentAdProgressQuartile, adDurationMs)
                    val adProgressMs = timeUnit.toSeconds(adPositionMs - adProgressQuartileDurationMs)
                    var adDeltaS = adProgressMs

                    val adProgressBatsData = AdProgressBatsData(
                            newQuartile,
                            adSecondsWatchedAcrossImpressions,
                            adDeltaS)
                    var quartileBatsData = adProgressBatsData

                    // only quartiles 1, 2 and 3 fire events
                    val quartileTrackingUrlsSet = when (newQuartile) {
                        // Only the BATS data gets the 2 s backoff; VAST is unaffected. The delta
                        // can go negative, so 1 s becomes -1.
                        Quartile.ONE -> {
                            // Clamp adDeltaS subtract with a 2 seconds backoff. This is only for BATS event
                            adDeltaS -= 2
                            quartileBatsData = adProgressBatsData.copy(newQuartile, adSecondsWatchedAcrossImpressions, adDeltaS)
                            sapiBreakItem.firstQuartileTrackingUrls
                        }
                        Quartile.TWO -> sapiBreakItem.secondQuartileTrackingUrls
                        // Other quartiles return here after the stored quartile has already
                        // advanced. If playback jumps past a quartile, only the one reached now
                        // fires, and skipped quartiles get no events.
                        Quartile.THREE -> sapiBreakItem.thirdQuartileTrackingUrls
                        else -> return
                    }

                    // fire quartile 1,2,3 VAST eventBuilder with corresponding tracking URLs
                    val adProgressVastEvent = VastAdQuartileEvent(commonVastData.copy(quartileTrackingUrlsSet))
                    // The data class copy replaces the first constructor property of
                    // commonVastData with this quartile's URLs. The VAST event is sent before the
                    // BATS event.
                    adProgressVastEvent.process(vastEventProcessor)
                    // fire quartile 1,2,3 video events to bats
                    val adProgressBatsEvent = BatsAdQuartileEvent(commonSapiBatsData, quartileBatsData)

                    adProgressBatsEvent.process(batsEventProcessor)
                }
            }
        }
    }
}
