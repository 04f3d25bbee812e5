/*
 * Builds the order inquiry details screen-view Bundle through aucScreenView. The screen name and
 * last string are fixed, and only the middle string switches between buyer and seller by the view
 * type.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ECConstants

internal class AucFirebaseTrackerLogScreenMyAccountOrderInquiryDetails(
        private val type: ECConstants.OrderViewType
) : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.MyAccountOrderInquiryDetails,
        (when (type) {
            ECConstants.OrderViewType.BUYER -> "myauction_buyer"
            ECConstants.OrderViewType.SELLER -> "myauction_seller"
        }),
        "order_inqury"
    )
}
