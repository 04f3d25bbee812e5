package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle

/**
 * Tracks the search pages: the result page view, hot keys and result clicks.
 */
class SearchTracker(lifecycle: Lifecycle) : Tracker(lifecycle, TrackScreen.SearchSrp) {

    /**
     * Logs the search page view once per start of the page.
     */
    fun logScreenIfRequired() {
        if (screenViewLogged) return
        screenViewLogged = true
        screen?.createScreenView()?.send()
    }

    /**
     * A quick-search item was tapped; [eventValue] names its type.
     */
    fun logSearchHotKey(eventValue: String) {
        TrackEventName.SearchHotKey.createEvent()
            .withLinkName(eventValue)
            .send()
    }

    /**
     * A result tab was shown; [targetType] is the tab's type.
     */
    fun logSearchSrp(targetType: String) {
        TrackEventName.SearchSrp.createEvent()
            .withPSec(TrackSection.Srp.i13nValue)
            .withTargetType(targetType)
            .send()
    }

    fun logSearchResultClick(trackSection: String, trackTargetType: String, trackPosition: String? = null) {
        TrackEventName.SearchResultClick.createEvent()
            .withPSec(trackSection)
            .withTargetType(trackTargetType)
            .apply { trackPosition?.toIntOrNull()?.let { withPosition(it) } }
            .send()
    }
}
