/*
 * Recognises order-rating links and turns them into OrderRatingList arguments that carry the
 * transaction id. isMatched accepts an exact path for each link kind plus a non-blank
 * transactionId, and parseArgs then reads that same parameter.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain

/**
 * For orders rating list deep link.
 */
internal class OrderRatingListPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val path = uri.path.orEmpty()
        // A campaign-domain link is tested before the app scheme. A null path became an empty
        // string above, so it equals none of the listed paths and gives false.
        val orderRatingDeepLinkMatched =
            when {
                uri.isCampaignDomain() -> {
                    path == "/rating/leave" || path == "/my/order/rating"
                }
                uri.isAppScheme() -> path == "/order/rating"
                else -> false
            }

        return orderRatingDeepLinkMatched && !uri.getQueryParameter("transactionId").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.OrderRatingList)
            .setTransactionId(uri.getQueryParameter("transactionId").orEmpty())
    }
}
