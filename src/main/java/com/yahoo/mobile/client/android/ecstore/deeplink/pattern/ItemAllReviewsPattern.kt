/*
 * Recognizes HTTPS desktop /item/review_list links that name a product but no single review. It
 * yields an ItemAllReviews action with pid as the product id; ItemReviewDetailPattern handles the
 * case where reviewId is present.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class ItemAllReviewsPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme() && uri.isDesktopDomain()) {
            // review list of a product without a specific reviewId
            if (uri.isPathStartsWith("/item/review_list")
                && !uri.getQueryParameter("pid").isNullOrBlank()
                && uri.getQueryParameter("reviewId").isNullOrEmpty()) {
                // Reached with pid non-blank and reviewId absent or empty, e.g. ?pid=p1&reviewId=
                // ; a whitespace-only reviewId fails here (not empty) and in
                // ItemReviewDetailPattern (blank), so it matches neither.
                return true
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs =
        DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ItemAllReviews)
            .setProductId(uri.getQueryParameter("pid") ?: "")
}
