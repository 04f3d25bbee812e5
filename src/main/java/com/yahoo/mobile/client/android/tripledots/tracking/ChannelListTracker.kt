package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle

/**
 * Tracks the channel list page and its more menu.
 */
class ChannelListTracker(lifecycle: Lifecycle) : Tracker(lifecycle, TrackScreen.ChannelList) {

    /**
     * Logs the channel list view once per start of the page.
     */
    fun logScreenIfRequired() {
        if (screenViewLogged) return
        screenViewLogged = true
        TrackEventName.ChannelListViewClassic.createScreenView(TrackScreen.ChannelList).send()
    }

    fun logSearchBarClick() {
        TrackEventName.SearchBarClick.createEvent()
            .withPSec(TrackSection.ChannelList.i13nValue)
            .send()
    }

    /**
     * A tap in the more area of a list row: [rseq] is the alias of the row's account, [position]
     * the row's place in the list.
     */
    fun logMoreClickV2(section: String, module: String, rseq: String?, position: Int) {
        TrackEventName.ChannelListMoreClick.createEvent()
            .withPSec(section)
            .withSec(module)
            .apply { rseq?.let { withAliasId(it) } }
            .withPosition(position)
            .send()
    }

    /**
     * The mark panel was saved; tells whether tags and a memo were set.
     */
    fun logMoreMarkClick(hasTags: Boolean, hasMemo: Boolean) {
        TrackEventName.ChannelListMoreMarkClick.createEvent()
            .withPSec(TrackSection.ChannelList.i13nValue)
            .withPl1(if (hasTags) "Y" else "N")
            .withPl2(if (hasMemo) "Y" else "N")
            .send()
    }
}
