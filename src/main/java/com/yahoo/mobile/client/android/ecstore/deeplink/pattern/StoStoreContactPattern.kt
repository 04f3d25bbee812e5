/*
 * Turns store introduction links into a StoreContact action whose store id is the sid query
 * parameter.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/**
 * Https links whose path starts with /booth/view/stIntroMgt, or app links whose path
 * contains it, carrying a non-blank sid query parameter.
 */
class StoStoreContactPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // The sid check applies to both scheme branches. The https branch checks no domain, so any
        // https host with this path prefix and a sid matches.
        return ((uri.isHttpsScheme() && uri.isPathStartsWith("/booth/view/stIntroMgt")) ||
            (uri.isAppScheme() && uri.isPathContains("/booth/view/stIntroMgt"))) &&
            !uri.getQueryParameter(QUERY_SID).isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The sid is passed through unchanged; unlike the promo pattern, no prefix before a colon
        // is stripped.
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.StoreContact)
            .setStoreId(uri.getQueryParameter(QUERY_SID) ?: "")
    }

    companion object {
        private const val QUERY_SID = "sid"
    }
}
