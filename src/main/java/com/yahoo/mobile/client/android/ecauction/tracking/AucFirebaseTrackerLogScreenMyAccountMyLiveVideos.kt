/*
 * Builds the seller live-videos screen-view Bundle by passing a fixed screen name and two fixed
 * strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountMyLiveVideos : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountMyLiveVideos,
        "myauction_seller",
        "my_live_videos"
    )
}
