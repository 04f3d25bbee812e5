package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

fun MNCEvent.createFilter(): MNCUiFilter {
    return MNCUiFilter.buildUiFilter {
        type = MNCUiFilter.Type.Event
        id = R.id.ymnc_filter_event
        name = tag
        value = filterValue
        // The outer type and id here are this event's, not the filter's. Inside the builder block,
        // a bare type or id names the filter field set just above.
        event(this@createFilter.type, this@createFilter.id)
    }
}

fun MNCEvent.createCustomFilter(): MNCUiFilter {
    return MNCUiFilter.buildUiFilter {
        customField(
            tag,
            tag,
            MNCUiFilter.CustomField.Event,
            this@createCustomFilter.type,
            this@createCustomFilter.id
        )
    }
}

fun MNCEvent.eventBannerTitle(): String {
    // The event tag is formatted into the banner title string resource.
    return R.string.ymnc_event_banner_title.string(tag)
}
