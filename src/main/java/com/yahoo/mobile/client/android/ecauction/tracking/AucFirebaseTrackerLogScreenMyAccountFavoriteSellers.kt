/*
 * Builds the screen-view payload for the buyer's favorite sellers list. invoke() passes a new
 * Bundle, the MyAccountFavoriteSellers screen name and the "myauction_buyer"/"friendlist" section
 * labels to aucScreenView, then returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenMyAccountFavoriteSellers : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Every argument is constant, so each call produces the same event.
        return aucScreenView(buffer,
                AucScreenName.MyAccountFavoriteSellers,
                pgsec = "myauction_buyer",
                pgsubsec = "friendlist",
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
