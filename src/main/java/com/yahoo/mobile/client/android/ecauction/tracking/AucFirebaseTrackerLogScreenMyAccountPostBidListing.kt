/*
 * Builds the seller bid-item listing screen-view Bundle by passing a fixed screen name and two
 * fixed strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountPostBidListing : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountPostBidListing,
        "myauction_seller",
        "bid_item"
    )
}
