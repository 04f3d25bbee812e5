/*
 * Builds the screen-view payload for a seller's store category page. Each invoke() creates its own
 * Bundle and passes it to aucScreenView with the fixed "seller"/"store_category" section labels
 * and the stored ecid, then returns that call's result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenBoothCategoryPage(
        private val ecid: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Only ecid changes between instances, and every other argument is constant.
        return aucScreenView(buffer,
                AucScreenName.BoothCategory,
                pgsec = "seller",
                pgsubsec = "store_category",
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
