/*
 * Builds the rating screen-view Bundle with a fixed middle string. The screen name and the last
 * string are picked from the buyer or seller view type.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ECConstants

internal class AucFirebaseTrackerLogScreenRating(
    private val type: ECConstants.OrderViewType
) : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        when (type) {
            ECConstants.OrderViewType.BUYER -> AucScreenName.RatingBuyer
            ECConstants.OrderViewType.SELLER -> AucScreenName.RatingSeller
        },
        "rating",
        when (type) {
            ECConstants.OrderViewType.BUYER -> "rating_buyer"
            ECConstants.OrderViewType.SELLER -> "rating_seller"
        }
    )
}
