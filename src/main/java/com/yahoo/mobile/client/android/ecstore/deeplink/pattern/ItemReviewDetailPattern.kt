/*
 * Recognizes HTTPS desktop /item/review_list links that name both a product and one review. It
 * produces an ItemReviewDetail action with both ids.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class ItemReviewDetailPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme() && uri.isDesktopDomain()) {
            // review list with both pid and reviewId points to a single review
            if (uri.isPathStartsWith("/item/review_list")
                && !uri.getQueryParameter("pid").isNullOrBlank()
                && !uri.getQueryParameter("reviewId").isNullOrBlank()) {
                // Both pid and reviewId must be non-blank, e.g. ?pid=p1&reviewId=42; an empty
                // reviewId falls to ItemAllReviewsPattern instead.
                return true
            }
        }
        return false
    }

    /**
     * The "" fallbacks only apply if parseArgs runs on a URI that failed isMatched.
     */
    override fun parseArgs(uri: Uri): DeepLinkArgs =
        DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ItemReviewDetail)
            .setProductId(uri.getQueryParameter("pid") ?: "")
            .setReviewId(uri.getQueryParameter("reviewId") ?: "")
}
