/*
 * Builds the screen-view payload for the discovery stream. invoke() passes a new Bundle, the
 * DiscoveryStream screen name and the "frontpage"/"main" section labels to aucScreenView, then
 * returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenDiscoveryStream : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Every argument is constant, so each call produces the same event.
        return aucScreenView(buffer,
                AucScreenName.DiscoveryStream,
                pgsec = "frontpage",
                pgsubsec = "main",
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = null,
                ecid = null,
                liveRoomId = null)
    }
}
