/*
 * Adapts the Skyhigh BATS event interface to SnoopyManager. Each event is logged with its beacon
 * name and full contents, then pushed unchanged as an ad-break beacon. SkyhighInit.init installs
 * one instance on SkyhighAdsDelegate.
 */
package com.yahoo.mobile.client.android.analtyics.skyhigh.processors

import android.util.Log

import com.dratemex.mobile.ad.client.extensions.getTAG
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdEvent
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

// This class sends Bats events collected during Skyhigh ad processing to Snoopy
class BatsEventProcessorImpl(val snoopyManager: SnoopyManager) : BatsEventProcessor {

    override fun outputToBats(batsAdEvent: BatsAdEvent) {
        Log.d(getTAG(), "outputToBats eventName: ${batsAdEvent.beaconName}. batsAdEvent = $batsAdEvent")
        snoopyManager.pushAdBreakBeaconEvent(batsAdEvent)
    }
}
