/*
 * Recognises two https store note pages and turns them into store-buy-note arguments carrying the
 * store id from sid. isMatched accepts the mobile domain under /storeBuy/view/stBuyNote or the
 * campaign domain under /booth/view/stNoteMgt, and either branch also needs a non-blank sid.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoreBuyNotePattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // Each branch repeats the sid check, so a URI with a blank or absent sid is rejected
        // whichever domain and path it has.
        return (
                (uri.isHttpsScheme() && uri.isMobileDomain() && uri.isPathStartsWith("/storeBuy/view/stBuyNote")) &&
                        !uri.getQueryParameter("sid").isNullOrBlank()
                ) ||
                (
                        (uri.isHttpsScheme() && uri.isCampaignDomain() && uri.isPathStartsWith("/booth/view/stNoteMgt")) &&
                                !uri.getQueryParameter("sid").isNullOrBlank()
                        )
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.StoreBuyNote)
            .setStoreId(uri.getQueryParameter("sid") ?: "")
    }
}
