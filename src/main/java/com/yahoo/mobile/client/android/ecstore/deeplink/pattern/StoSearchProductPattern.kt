/*
 * Recognizes product searches and turns them into SearchProduct arguments. A link qualifies when
 * it is an https search-domain or desktop-domain page under "/search/product" or
 * "/search/mall/product", or an app link with host "search", and it has a non-blank "p" query and
 * a blank or missing "sid". parseArgs lets MNCDeepLinkParser build the search condition data from
 * the full URL.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isSearchDomain
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser

class StoSearchProductPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isDesktop = uri.isHttpsScheme() && (uri.isSearchDomain() || uri.isDesktopDomain())
                && (uri.isPathStartsWith("/search/product") || uri.isPathStartsWith("/search/mall/product"))
        val isApp = uri.isAppScheme() && uri.isHost("search")
        // Requiring "sid" to be blank keeps this pattern disjoint from the booth search patterns,
        // which both need a non-blank "sid"; e.g. "?p=shoes&sid=abc" is rejected here.
        return (isDesktop || isApp)
                && !uri.getQueryParameter("p").isNullOrBlank()
                && uri.getQueryParameter("sid").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Unlike the booth patterns, no app property argument is passed to the parser.
        val mntDeepLink = MNCDeepLinkParser().parse(uri.toString())
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.SearchProduct)
                .setSearchConditionData(mntDeepLink.conditionData)
    }
}
