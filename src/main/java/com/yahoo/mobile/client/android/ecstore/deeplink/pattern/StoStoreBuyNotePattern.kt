/*
 * Matches https store buy-note links on either the mobile or the campaign domain, each domain with
 * its own path, and maps them to a StoreBuyNote action that carries the sid as the store id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/**
 * Mobile domain: /storeBuy/view/stBuyNote?sid=STORE_DOMAIN_AUTHORITY
 * Campaign domain: /booth/view/stNoteMgt?sid=STORE_DOMAIN_AUTHORITY
 */
class StoStoreBuyNotePattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // Both branches require https and a non-blank sid. The domain decides which path prefix
        // counts, so the campaign path on the mobile domain, or the reverse, does not match.
        return (uri.isHttpsScheme() && uri.isMobileDomain() && uri.isPathStartsWith("/storeBuy/view/stBuyNote")
            && !uri.getQueryParameter(QUERY_SID).isNullOrBlank()) ||
            (uri.isHttpsScheme() && uri.isCampaignDomain() && uri.isPathStartsWith("/booth/view/stNoteMgt")
                && !uri.getQueryParameter(QUERY_SID).isNullOrBlank())
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The empty fallback applies only when sid is absent, which isMatched rules out. No other
        // argument is set.
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.StoreBuyNote)
            .setStoreId(uri.getQueryParameter(QUERY_SID) ?: "")
    }

    companion object {
        private const val QUERY_SID = "sid"
    }
}
