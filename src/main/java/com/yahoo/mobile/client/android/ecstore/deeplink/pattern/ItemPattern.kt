/*
 * Recognizes product-page links: a mobile or desktop /item/ path that is not a review or Q&A page,
 * or an app-scheme link to host item with a last path segment. parseArgs does not read a fixed
 * segment; it pulls the product id out of the whole URI string with a regex.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain

class ItemPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        val uriPath = uri.path ?: ""
        // mobile or desktop item page, excluding review and Q&A pages
        if (uri.isMobileDomain() || uri.isDesktopDomain()) {
            if (uriPath.startsWith("/item/")) {
                // "review" anywhere in the path excludes it, e.g. /item/review_list, as does any
                // path containing /item/qna.
                if (!uriPath.contains("review") && !uriPath.contains("/item/qna")) {
                    return true
                }
            }
        }

        // app scheme: host item, product id as last path segment
        if (uri.isAppScheme() && uri.isHost("item")) {
            val productId = uri.lastPathSegment
            if (!productId.isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // product id is the first "p" followed by digits after "item/"
        val regex = Regex("item/.*?(p\\d+).*")
        val url = uri.toString()
        val productId = regex.find(url)?.groupValues?.get(1) ?: ""
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.Item)
            .setProductId(productId)
    }
}
