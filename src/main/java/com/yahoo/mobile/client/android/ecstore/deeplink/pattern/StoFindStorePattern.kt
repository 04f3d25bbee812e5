/*
 * Recognises store-search result links on the search or desktop domain and turns them into a
 * FindStore action whose search keyword is the `p` query value. Because isMatched rejects a blank
 * `p`, the keyword that parseArgs puts into the search condition is not blank after a match.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isSearchDomain
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

// https://{search/desktop}/search/store?p=... or /search/mall/store?p=...	Find store result
internal class StoFindStorePattern : StoDeepLinkPattern {

    /**
     * All four checks must hold, so /search/mall/store without `p`, or with `p=%20` (which decodes
     * to a single space), is rejected.
     */
    override fun isMatched(uri: Uri): Boolean =
        uri.isHttpsScheme() &&
        (uri.isSearchDomain() || uri.isDesktopDomain()) &&
        // Accept both store-only and mall-store paths
        (uri.isPathStartsWith("/search/store") || uri.isPathStartsWith("/search/mall/store")) &&
        !uri.getQueryParameter("p").isNullOrBlank()

    /**
     * For ?p=shoes the keyword becomes "shoes"; orEmpty only matters if parseArgs runs without a
     * prior match.
     */
    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.FindStore)
        .setSearchConditionData(
            MNCSearchConditionData().apply { keyword = uri.getQueryParameter("p").orEmpty() }
        )
}
