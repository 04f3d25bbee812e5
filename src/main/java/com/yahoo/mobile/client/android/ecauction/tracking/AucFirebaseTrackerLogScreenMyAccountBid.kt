/*
 * Builds the screen-view payload for the buyer's bid list in My Account. invoke() maps the bidding
 * status to both a screen name and a subsection label, then passes them, with a new Bundle and the
 * "myauction_buyer" section, to aucScreenView, returning its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenMyAccountBid(
        private val biddingStatus: AucBiddingStatus
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // Both when expressions cover the three statuses with no else branch. Because a when used
        // as a value must be exhaustive, adding a status requires a new branch in each one.
        val screenName = when (biddingStatus) {
            AucBiddingStatus.Bidding -> AucScreenName.MyAccountBiddingBid
            AucBiddingStatus.WonBid -> AucScreenName.MyAccountBiddingWin
            AucBiddingStatus.LostBid -> AucScreenName.MyAccountBiddingLose
        }

        // For example, WonBid pairs the MyAccountBiddingWin screen with "bid_win", and LostBid
        // pairs MyAccountBiddingLose with "bid_lose".
        val screenSubSec = when (biddingStatus) {
            AucBiddingStatus.Bidding -> "bid"
            AucBiddingStatus.WonBid -> "bid_win"
            AucBiddingStatus.LostBid -> "bid_lose"
        }

        return aucScreenView(buffer,
                screenName,
                pgsec = "myauction_buyer",
                pgsubsec = screenSubSec,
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
