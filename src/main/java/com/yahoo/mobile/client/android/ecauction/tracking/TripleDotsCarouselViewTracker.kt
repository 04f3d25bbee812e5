/*
 * Logs carousel clicks to Flurry, with each sealed variant fixing its screen name and two event
 * names. Channel clicks are tagged with target status "na" and recommendation clicks with
 * "backfill". Apart from that, both kinds carry the same target name and position.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * Its only subclasses are the data objects below, so callers pick a tracker by variant instead of
 * constructing one.
 */
sealed class TripleDotsCarouselViewTracker(
    private val screenName: ECSuperScreenName,
    private val channelClickEventName: String,
    private val recommendationClickEventName: String
) {

    @Suppress("unused")
    protected var bucketName: String? = null

    fun logChannelClicked(targetName: String, position: Int) {
        val params = ECEventParams().apply {
            setScreenName(screenName)
            setTargetName(targetName)
            setLinkPosition(position)
            setTargetStatus("na")
        }
        FlurryTracker.logEvent(channelClickEventName, params)
    }

    fun logRecommendationClicked(targetName: String, position: Int) {
        val params = ECEventParams().apply {
            setScreenName(screenName)
            setTargetName(targetName)
            setLinkPosition(position)
            setTargetStatus("backfill")
        }
        FlurryTracker.logEvent(recommendationClickEventName, params)
    }

    /**
     * Chat stream variant: its screen name and both event names are constants passed to the
     * constructor.
     */
    data object Chat : TripleDotsCarouselViewTracker(
        ECSuperScreenName("chatstream", 964321983L),
        "chatstream_broadcast_click",
        "chatstream_backfill_click"
    )

    data object DiscoveryStream : TripleDotsCarouselViewTracker(
        ECSuperScreenName("sellerupdate", 964321983L),
        "sellerupdate_card_click",
        "sellerupdate_backfill_click"
    )
}
