/*
 * Builds the screen-view payload for an item page. invoke() chooses the screen name and tab from
 * directBuy and passes them, with a new Bundle, the "itempage"/"item_main" labels and the ecid, to
 * aucScreenView, returning its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenItemPage(
        private val directBuy: Boolean,
        private val ecid: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // directBuy sets both the screen name and the tab argument below. True gives the buy-now
        // name and "buynow", and false gives the bidding name and "bidding".
        val screenName = if (directBuy) AucScreenName.ItemPageScreenNameBuyNow else AucScreenName.ItemPageScreenNameBidding

        return aucScreenView(buffer,
                screenName,
                pgsec = "itempage",
                pgsubsec = "item_main",
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = if (directBuy) "buynow" else "bidding",
                ecid = ecid,
                liveRoomId = null)
    }
}
