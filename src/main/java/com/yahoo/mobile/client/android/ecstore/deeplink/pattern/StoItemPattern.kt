package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import kotlin.text.Regex

// - /item/... on mobile or desktop domain, e.g. "/item/sneakers/p5153789"
// - app scheme with host `item` and a non-blank last path segment
// Exclude paths containing "review" and /item/qna
internal class StoItemPattern : StoDeepLinkPattern {

    /**
     * The web branch does not check for https, unlike the other web patterns.
     */
    override fun isMatched(uri: Uri): Boolean {
        val path = uri.path.orEmpty()

        // Web (mobile or desktop domain)
        if ((uri.isMobileDomain() || uri.isDesktopDomain()) &&
            path.startsWith("/item/") &&
            // Do not treat review pages as Item
            !path.contains("review") &&
            // Do not treat QA pages as Item
            !path.contains("/item/qna")
        ) {
            // Matching needs no product id in the path. parseArgs may then yield an empty product
            // id.
            return true
        }

        // App scheme with host item
        if (uri.isAppScheme() && uri.isHost("item")) {
            val productId = uri.lastPathSegment
            // For `item` app links, the last segment must be non-blank, e.g. app "item/p5153789"
            // gives "p5153789".
            return !productId.isNullOrBlank()
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Extract product id (e.g. p5153789): first "p\d+" after "item/" in the whole uri that
        // starts right after "/" or "=" and is not followed by a word character or "-".
        val regex = Regex("item/(?:.*?[/=])?(p\\d+)(?![\\w-]).*")
        // Regex runs on the whole URI string, so the query can supply the id. For
        // "/item/sneakers/p5153789", group 1 is "p5153789". No "p" followed by digits gives "".
        val productId = regex.find(uri.toString())?.groupValues?.get(1).orEmpty()

        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.Item)
            .setProductId(productId)
    }
}
