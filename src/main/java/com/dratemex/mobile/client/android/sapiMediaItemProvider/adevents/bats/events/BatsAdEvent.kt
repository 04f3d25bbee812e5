/*
 * Common contract for ad beacon events: each carries shared SAPI data and is processed through a
 * BatsEventProcessor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData

interface BatsAdEvent : TransformForBats {
    val commonSapiBatsData: CommonSapiBatsData
    fun process(batsEventProcessor: BatsEventProcessor)
}
