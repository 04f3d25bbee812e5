package com.dratemex.mobile.ad.client.analytics.processors

import com.dratemex.mobile.ad.client.analytics.events.SkyhighAdEvent

/**
 * Receives the ad events of the ad client, e.g. to send tracking requests.
 */
interface EventProcessor {
    fun emit(skyhighAdEvent: SkyhighAdEvent)
}
