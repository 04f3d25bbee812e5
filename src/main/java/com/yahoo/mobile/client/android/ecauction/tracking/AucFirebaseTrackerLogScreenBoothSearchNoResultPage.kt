/*
 * Builds the screen-view payload for a store search that found nothing. Each invoke() passes a new
 * Bundle, the "seller"/"store_search_noresult" section labels and the seller id to aucScreenView,
 * then returns that call's result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenBoothSearchNoResultPage(
        private val sellerId: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // sellerId is sent as ecid, so this event is reported under the same slot as the other
        // store pages.
        return aucScreenView(buffer,
                AucScreenName.BoothSearchNoResult,
                pgsec = "seller",
                pgsubsec = "store_search_noresult",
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
