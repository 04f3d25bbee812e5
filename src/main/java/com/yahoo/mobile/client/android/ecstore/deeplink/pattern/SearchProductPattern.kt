/*
 * Recognises product keyword-search links and turns them into search-product arguments. isMatched
 * accepts https links on the search or desktop domain under /search/product or
 * /search/mall/product. It also accepts app-scheme links whose host is "search". Either form also
 * needs a non-blank p and no non-blank sid. parseArgs hands the whole URI string to
 * MNCDeepLinkParser and keeps only its condition data.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isSearchDomain
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser

class SearchProductPattern : DeepLinkPattern {
    // Matches a keyword search ("p") that is not scoped to a store ("sid")
    override fun isMatched(uri: Uri): Boolean {
        val isWebPage = (
                uri.isHttpsScheme() &&
                        (uri.isSearchDomain() || uri.isDesktopDomain()) &&
                        (uri.isPathStartsWith("/search/product") || uri.isPathStartsWith("/search/mall/product"))
                )
        val isAppPage = uri.isAppScheme() && uri.isHost("search")
        if (isWebPage || isAppPage) {
            // Example: ?p=shoes passes, ?p=shoes&sid=abc fails because of the sid, and ?p=%20
            // fails because a keyword of only a space is blank.
            val q = uri.getQueryParameter("p")
            return !q.isNullOrBlank() && uri.getQueryParameter("sid").isNullOrBlank()
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val data = MNCDeepLinkParser().parse(uri.toString()) // use MNCDeepLinkParser to parse data from uri
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.SearchProduct)
            .setSearchConditionData(data.conditionData)
    }
}
