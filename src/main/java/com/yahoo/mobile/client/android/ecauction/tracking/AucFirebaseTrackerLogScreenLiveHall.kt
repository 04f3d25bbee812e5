/*
 * Builds the screen-view payload for the live hall. invoke() passes a new Bundle, the LiveHall
 * screen name and the "live"/"livestream" section labels to aucScreenView, then returns its
 * result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenLiveHall : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // No room or host id is sent, unlike the single live room event.
        return aucScreenView(buffer,
                AucScreenName.LiveHall,
                pgsec = "live",
                pgsubsec = "livestream",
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
