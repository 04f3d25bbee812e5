/*
 * Builds the my-account home screen-view Bundle on a fresh Bundle, choosing both the screen name
 * and the last string from the buyer or seller view type given at construction.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ECConstants

internal class AucFirebaseTrackerLogScreenMyAccountHome(
    private val type: ECConstants.OrderViewType
) : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        when (type) {
            ECConstants.OrderViewType.BUYER -> AucScreenName.MyAccountHomeBuyer
            ECConstants.OrderViewType.SELLER -> AucScreenName.MyAccountHomeSeller
        },
        "myauction",
        when (type) {
            ECConstants.OrderViewType.BUYER -> "myaccount_buyer"
            ECConstants.OrderViewType.SELLER -> "myaccount_seller"
        }
    )
}
