/*
 * Builds the order inquiry screen-view Bundle for a buyer or a seller. Both the screen name and
 * the middle string follow the view type, while the last string stays fixed.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ECConstants

internal class AucFirebaseTrackerLogScreenMyAccountOrderInquiryForType(
    private val type: ECConstants.OrderViewType
) : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        when (type) {
            ECConstants.OrderViewType.BUYER -> AucScreenName.MyAccountOrderInquiryBuyer
            ECConstants.OrderViewType.SELLER -> AucScreenName.MyAccountOrderInquirySeller
        },
        when (type) {
            ECConstants.OrderViewType.BUYER -> "myauction_buyer"
            ECConstants.OrderViewType.SELLER -> "myauction_seller"
        },
        "order"
    )
}
