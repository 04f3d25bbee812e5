/*
 * Builds an order screen-view Bundle from a screen name and group string supplied by the caller,
 * with the last string fixed.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal class AucFirebaseTrackerLogScreenMyAccountOrderInquiryNamed(
    private val screenName : AucScreenName,
    private val contentGroup : String
) : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        screenName,
        contentGroup,
        "order"
    )
}
