/*
 * Matches order-rating links on the campaign domain or the app scheme and passes their
 * transactionId on as an OrderRatingList action.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain

/**
 * Rating/leave (campaign) or App order/rating with transactionId (Required)
 * here must have transactionId
 */
class StoOrderRatingListPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        val path = uri.path.orEmpty()

        // The campaign-domain branch is tested first, so the app-scheme path is only considered
        // when the uri is not on that domain. Paths must equal the literals exactly, so
        // "/rating/leave/" does not match.
        val isMatchedPath = when {
            uri.isCampaignDomain() -> path == "/rating/leave" || path == "/my/order/rating"
            uri.isAppScheme() -> path == "/order/rating"
            else -> false
        }

        return isMatchedPath && !uri.getQueryParameter("transactionId").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.OrderRatingList)
        // required for this pattern
        .setTransactionId(uri.getQueryParameter("transactionId").orEmpty())
}
