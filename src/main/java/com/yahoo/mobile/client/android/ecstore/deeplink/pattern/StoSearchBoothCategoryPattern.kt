/*
 * Recognizes booth (store) searches restricted to a store's own category and turns them into
 * SearchBoothCategory arguments. A link qualifies when it is an https desktop "/search…" page or
 * an app link with host "search", and has non-blank "sid" and "ccatid" queries. parseArgs lets
 * MNCDeepLinkParser build the search condition data from the full URL and then replaces its
 * category with one built from "ccatid".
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
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser
import com.yahoo.mobile.client.android.monocle.model.MNCCategory

class StoSearchBoothCategoryPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isDesktop = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathStartsWith("/search")
        val isApp = uri.isAppScheme() && uri.isHost("search")
        // These conditions are a superset of StoSearchBoothPattern's, so every uri this accepts is
        // also accepted by that pattern.
        return (isDesktop || isApp)
                && !uri.getQueryParameter("sid").isNullOrBlank()
                && !uri.getQueryParameter("ccatid").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The parser gets the whole uri string and the Store app property; its condition data is
        // modified below before being passed on.
        val mntDeepLink = MNCDeepLinkParser().parse(uri.toString(), MNCAppProperty.Store)
        val ccatId = uri.getQueryParameter("ccatid") ?: ""
        // The category is replaced with a level-1, seller-defined category whose id is the
        // "ccatid" value, e.g. "ccatid=77" gives id "77".
        mntDeepLink.conditionData.category = MNCCategory.buildCategory {
            id = ccatId

            level = 1

            setIsSellerDefined(true)
        }
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.SearchBoothCategory)
                .setSearchConditionData(mntDeepLink.conditionData)
    }
}
