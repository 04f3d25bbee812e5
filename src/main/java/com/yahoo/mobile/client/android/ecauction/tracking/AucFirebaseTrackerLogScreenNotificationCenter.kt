/*
 * Builds the notification center screen-view Bundle, passing the caller's title as the last string
 * after a fixed screen name and group.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal class AucFirebaseTrackerLogScreenNotificationCenter(
    private val title: String
) : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountNotificationCenter,
        "myauction",
        title
    )
}
