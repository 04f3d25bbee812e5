/*
 * Builds the screen-view payload for editing a messaging broadcast. invoke() passes a new Bundle,
 * the IMEditBroadcast screen name and the "im"/"edit_broadcast" section labels to aucScreenView,
 * then returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenEditBroadcast : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Every argument is constant, so one shared object is enough.
        return aucScreenView(buffer,
                AucScreenName.IMEditBroadcast,
                pgsec = "im",
                pgsubsec = "edit_broadcast",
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
