/*
 * Recognizes store deep links and turns them into store arguments. isMatched accepts https links
 * on the mobile or desktop domain whose path starts with "/store/", minus a set of excluded store
 * sub-pages, and app-scheme links with host "store" whose last path segment is not "promo".
 * parseArgs then builds DeepLinkArgs with the Store action, a store id, a product-tab flag and the
 * shortcut and favorite flags.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isPathEndsWith
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/**
 * StoDeepLinkPattern of Store deep link.
 */
class StorePattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        return when {
            // Every exclusion must hold, so a link like "/store/abc/promo" or any path containing
            // "promoCode" is not matched here even though it starts with "/store/".
            uri.isHttpsScheme() && (uri.isMobileDomain() || uri.isDesktopDomain()) &&
                uri.isPathStartsWith("/store/") &&
                !uri.isPathStartsWith("/store/view/") &&
                !uri.isPathStartsWith("/store/faq/") &&
                !uri.isPathEndsWith("/ecouponPromo") &&
                !uri.isPathEndsWith("/storeFAQ") &&
                !uri.isPathEndsWith("/promo") &&
                !uri.isPathEndsWith("/rating/list") &&
                !uri.isPathContains("promoCode", true) -> true
            uri.isAppScheme() -> {
                uri.isHost("store") &&
                    uri.lastPathSegment != "promo"
            }
            else -> false
        }
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs =
        DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.Store)
            .setStoreId(
                when {
                    // An optional greedy prefix ending in a colon is skipped, and group 2 takes
                    // the run of word characters, commas, hyphens and dots after it. For example,
                    // "/store/a:b:shop1/x" gives "shop1", and a path that does not match gives an
                    // empty id.
                    uri.isHttpsScheme() -> "/store/(.*:)?([\\w,-.]+)".toRegex().find(uri.path ?: "")?.groupValues?.get(2).orEmpty()
                    else -> uri.lastPathSegment.orEmpty().let {
                        // For app-scheme links, only the text after the last colon of the last
                        // segment is kept, so "x:123" gives "123" and "123" stays "123".
                        if (it.contains(":")) {
                            it.substringAfterLast(":")
                        } else {
                            it
                        }
                    }
                }
            )
            .setDefaultProductTab(uri.getQueryParameter("tab") == "product")
            .setStoreAddShortcut(uri.hasAddShortcut())
            .setStoreAddFavorite(uri.hasAddFavorite())
}
