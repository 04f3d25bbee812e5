/*
 * Recognizes HTTPS store-search links on search or desktop domains under /search/store or
 * /search/mall/store. parseArgs turns the p query value into the keyword of a FindStore search
 * condition.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isSearchDomain
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class FindStorePattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // store search: /search/store?p=<keyword> or /search/mall/store?p=<keyword>
        return (uri.isHttpsScheme()
            && (uri.isSearchDomain() || uri.isDesktopDomain())
            && ((uri.isPathStartsWith("/search/store")) || uri.isPathStartsWith("/search/mall/store"))
            && !uri.getQueryParameter("p").isNullOrBlank())
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.FindStore)
            .setSearchConditionData(
                MNCSearchConditionData().apply {
                    // The "" fallback only applies if parseArgs runs without isMatched, which
                    // already requires p.
                    keyword = uri.getQueryParameter("p") ?: ""
                }
            )
    }
}
