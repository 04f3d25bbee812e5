/*
 * Matches desktop HTTPS review-list links that carry both a product `pid` and a `reviewId`, and
 * opens that single review with both ids passed on.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/** /item/review_list?pid={productId}&reviewId={reviewId} (W)	Review details anchor */
internal class StoItemReviewDetailPattern : StoDeepLinkPattern {

    /**
     * Both ids must be non-blank, so ?pid=p1&reviewId=r9 matches, while ?pid=p1 alone goes to the
     * all-reviews pattern instead.
     */
    override fun isMatched(uri: Uri): Boolean =
        uri.isHttpsScheme() &&
            uri.isDesktopDomain() &&
            uri.isPathStartsWith("/item/review_list") &&
            !uri.getQueryParameter("pid").isNullOrBlank() &&
            !uri.getQueryParameter("reviewId").isNullOrBlank()

    /**
     * orEmpty only matters if parseArgs runs without a prior match, because isMatched already
     * rejects a missing id.
     */
    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.ItemReviewDetail)
        .setProductId(uri.getQueryParameter("pid").orEmpty())
        .setReviewId(uri.getQueryParameter("reviewId").orEmpty())
}
