/*
 * Single-method interface that outputs a BATS ad event; ad event classes receive it through
 * process.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats

import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdEvent

interface BatsEventProcessor {
    fun outputToBats(batsAdEvent: BatsAdEvent)
}
