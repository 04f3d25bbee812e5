/*
 * Builds the screen-view payload for a seller's store main page. Each invoke() creates its own
 * Bundle and passes it to aucScreenView with the fixed "seller"/"store_index" section labels and
 * the stored ecid, then returns that call's result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenBoothMainPage(
        private val ecid: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Only ecid changes between instances, and every other argument is constant.
        return aucScreenView(buffer,
                AucScreenName.BoothMainPage,
                pgsec = "seller",
                pgsubsec = "store_index",
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = null,
                ecid = ecid,
                liveRoomId = null)
    }
}
