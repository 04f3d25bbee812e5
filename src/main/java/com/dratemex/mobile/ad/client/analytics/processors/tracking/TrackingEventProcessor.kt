/*
 * Plugs into the analytics pipeline as an EventProcessor that takes each SkyhighAdEvent through
 * emit and returns without producing any output or network traffic.
 */
package com.dratemex.mobile.ad.client.analytics.processors.tracking

import android.content.Context
import com.dratemex.mobile.ad.client.analytics.events.SkyhighAdEvent
import com.dratemex.mobile.ad.client.analytics.processors.EventProcessor
import com.dratemex.mobile.ad.client.network.NetworkService

class TrackingEventProcessor(context: Context, networkService: NetworkService) :
    EventProcessor {
    override fun emit(skyhighAdEvent: SkyhighAdEvent) {
        // Does nothing.
    }
}
