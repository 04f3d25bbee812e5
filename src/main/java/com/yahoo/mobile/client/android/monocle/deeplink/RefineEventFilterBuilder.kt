/*
 * Builds an event filter with a fixed event id and the refine string as its value, then calls
 * event with the literal event_tagging and the given event id.
 */
package com.yahoo.mobile.client.android.monocle.deeplink

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

internal class RefineEventFilterBuilder(private val refine: String, private val eventId: String) : (MNCUiFilter.Builder) -> Unit {
    override fun invoke(filter: MNCUiFilter.Builder) {
        filter.id = R.id.ymnc_filter_event
        filter.value = refine
        filter.event("event_tagging", eventId)
    }
}
