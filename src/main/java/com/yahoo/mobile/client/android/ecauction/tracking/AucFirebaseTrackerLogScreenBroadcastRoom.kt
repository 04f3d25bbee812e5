/*
 * Builds the screen-view payload for the messaging broadcast room. invoke() passes a new Bundle,
 * the IMBroadcastRoom screen name and the "im"/"broadcastroom" section labels to aucScreenView,
 * then returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenBroadcastRoom : () -> Bundle? {

    /**
     * As an object, one shared instance serves every caller. It holds no state, and each call
     * makes its own Bundle.
     */
    override fun invoke(): Bundle? {

        val buffer = Bundle()

        return aucScreenView(buffer,
                AucScreenName.IMBroadcastRoom,
                pgsec = "im",
                pgsubsec = "broadcastroom",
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
