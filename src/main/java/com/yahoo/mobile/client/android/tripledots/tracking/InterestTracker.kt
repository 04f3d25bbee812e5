package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle

/**
 * Tracks the interest (category) picker of the discover page.
 */
class InterestTracker(lifecycle: Lifecycle) : Tracker(lifecycle, TrackScreen.Discover) {

    fun logP13nCategoryPanelView() {
        TrackEventName.DiscoverP13nCategoryPanelView.createEvent()
            .withSec(TrackModule.P13nSetCategory.i13nValue)
            .send()
    }

    /**
     * [categories] is the comma-separated list of picked categories, if any.
     */
    fun logP13nCategoryPanelClick(linkName: String, categories: String? = null) {
        TrackEventName.DiscoverP13nCategoryPanelClick.createEvent()
            .withSec(TrackModule.P13nSetCategory.i13nValue)
            .withLinkName(linkName)
            .apply { categories?.let { withPstcat(it) } }
            .send()
    }
}
