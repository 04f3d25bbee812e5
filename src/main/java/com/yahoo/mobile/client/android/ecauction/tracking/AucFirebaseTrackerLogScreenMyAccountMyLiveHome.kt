/*
 * Builds the seller live-home screen-view Bundle by passing a fixed screen name and two fixed
 * strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountMyLiveHome : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountMyLiveHome,
        "myauction_seller",
        "my_live_home"
    )
}
