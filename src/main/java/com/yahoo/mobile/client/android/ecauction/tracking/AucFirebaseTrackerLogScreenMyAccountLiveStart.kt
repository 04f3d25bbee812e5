/*
 * Builds the seller live-start screen-view Bundle by passing a fixed screen name and two fixed
 * strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountLiveStart : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountLiveStart,
        "myauction_seller",
        "live_start"
    )
}
