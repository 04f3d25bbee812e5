package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the event banner.
 * @param events list of events that are set on the banner.
 */
private class EventBannerWithEvents(private val events: List<MNCEvent>) : (MNCProduct.Builder) -> Unit {
    /**
     * Sets only id and events; other builder fields are left as they were.
     */
    override fun invoke(builder: MNCProduct.Builder) {
        builder.id = "event_banner"
        builder.setEvents(events)
    }
}
