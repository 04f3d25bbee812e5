/*
 * Builds the screen-view payload for searching within a seller's store. Each invoke() passes a new
 * Bundle, the "seller"/"store_search" section labels and the seller id to aucScreenView, then
 * returns that call's result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenBoothSearch(
        private val sellerId: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // The constructor's sellerId goes into the ecid slot, which the other store pages fill
        // from their own ecid parameter.
        return aucScreenView(buffer,
                AucScreenName.BoothSearch,
                pgsec = "seller",
                pgsubsec = "store_search",
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = null,
                ecid = sellerId,
                liveRoomId = null)
    }
}
