package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData

/**
 * Base of the events about an ad break item found in a live stream.
 */
abstract class AbstractLiveInStreamBreakItemEvent(val liveInStreamBreakItem: LiveInStreamBreakItem) : TelemetryEvent() {

    val id: String?
        get() = liveInStreamBreakItem.id

    /**
     * Names the item's ad to open measurement.
     */
    val omCustomReferenceData: OMCustomReferenceData = OMCustomReferenceData(liveInStreamBreakItem)

    fun getOMCustomReferenceData(): OMCustomReferenceData = omCustomReferenceData

    override fun toString(): String {
        return "liveInStreamBreakItem=" + liveInStreamBreakItem + " " + super.toString()
    }
}
