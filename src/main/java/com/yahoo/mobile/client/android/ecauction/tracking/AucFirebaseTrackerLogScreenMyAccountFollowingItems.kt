/*
 * Builds the screen-view Bundle for the buyer's followed-items screen by passing a fixed screen
 * name and two fixed strings to aucScreenView.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenMyAccountFollowingItems : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountFollowingItems,
        "myauction_buyer",
        "watch"
    )
}
