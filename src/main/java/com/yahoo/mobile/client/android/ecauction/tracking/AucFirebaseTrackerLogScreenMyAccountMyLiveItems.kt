/*
 * Builds the seller live-items screen-view Bundle by passing a fixed screen name and two fixed
 * strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountMyLiveItems : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountMyLiveItems,
        "myauction_seller",
        "my_live_items"
    )
}
