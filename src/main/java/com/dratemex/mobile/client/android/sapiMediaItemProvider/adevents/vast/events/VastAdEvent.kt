package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.VastEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData

/**
 * An ad event reported to VAST: it carries the common VAST data and fires its beacons through a
 * [VastEventProcessor].
 */
interface VastAdEvent {
    val commonVastData: CommonVastData

    fun process(vastEventProcessor: VastEventProcessor)
}
