/*
 * Recognizes store price-promotion deep links and turns them into PricePromo arguments with a
 * store id, a promotion id and a sort order. Three shapes are accepted: an https desktop or mobile
 * page under "/store/…/pricePromo", an app link with host "price_promo" and a "sid" query, and an
 * app link with host "store" whose path ends in "/pricePromo". parseArgs must pick the store id
 * from the place that matches the accepted shape, which is why it mirrors the branches of
 * isMatched.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathEndsWith
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.parseSort

class StoPricePromoPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme()) {
            // Every accepted shape needs a non-blank "promotion_id"; for the web shape the store
            // id comes from the path.
            if ((uri.isDesktopDomain() || uri.isMobileDomain())
                    && uri.isPathStartsWith("/store/")
                    && uri.isPathEndsWith("/pricePromo")
                    && !uri.getQueryParameter("promotion_id").isNullOrBlank()) {
                return true
            }
        }
        if (uri.isAppScheme()) {
            if (uri.isHost("price_promo")
                    && !uri.getQueryParameter("sid").isNullOrBlank()
                    && !uri.getQueryParameter("promotion_id").isNullOrBlank()) {
                return true
            }
            // The app link with host "store" carries the store id as the first path segment
            // instead of a "sid" query, e.g. "/abc/pricePromo".
            if (uri.isHost("store")
                    && uri.isPathEndsWith("/pricePromo")
                    && !uri.getQueryParameter("promotion_id").isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The store id source is chosen by shape; when no branch applies the result is "" rather
        // than null.
        val sid = when {
            uri.isHttpsScheme() || uri.isMobileDomain() -> {
                if (uri.isPathStartsWith("/store/")) {
                    // getOrNull avoids an exception when the path has fewer than two segments;
                    // "/store/abc/pricePromo" yields "abc".
                    uri.pathSegments.getOrNull(1)
                } else {
                    null
                }
            }
            uri.isAppScheme() -> {
                when {
                    // With host "store" the host is not a path segment, so the first segment is
                    // the store id.
                    uri.isHost("store") -> uri.pathSegments?.firstOrNull()
                    uri.isHost("price_promo") -> uri.getQueryParameter("sid")
                    else -> null
                }
            }
            else -> null
        } ?: ""
        // The sort order is derived from the uri by the parseSort helper.
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.PricePromo)
                .setStoreId(sid)
                .setPromotionId(uri.getQueryParameter("promotion_id") ?: "")
                .setSort(uri.parseSort())
    }
}
