/*
 * Matches desktop HTTPS review-list links that name a product but no review, and opens the full
 * review list for that `pid`.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

// /item/review_list?pid={productId} (W)	Product reviews page
internal class StoItemAllReviewsPattern : StoDeepLinkPattern {

    /**
     * The reviewId test separates this pattern from StoItemReviewDetailPattern, which needs a
     * non-blank reviewId. A missing or "" reviewId lands here, while a reviewId of only spaces
     * satisfies neither pattern.
     */
    override fun isMatched(uri: Uri): Boolean =
        uri.isHttpsScheme() &&
            uri.isDesktopDomain() &&
            uri.isPathStartsWith("/item/review_list") &&
            !uri.getQueryParameter("pid").isNullOrBlank() &&
            uri.getQueryParameter("reviewId").isNullOrEmpty()

    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.ItemAllReviews)
        .setProductId(uri.getQueryParameter("pid").orEmpty())
}
