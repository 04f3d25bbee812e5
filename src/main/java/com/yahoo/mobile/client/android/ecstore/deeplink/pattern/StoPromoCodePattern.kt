/*
 * Routes https store-domain links whose path starts with "/store" and whose last segment is
 * exactly "promocode" to a WebPage action that opens the whole original URL.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

class StoPromoCodePattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // "/store" has no trailing slash, so any path beginning with those characters passes this
        // prefix check; the exact "promocode" last segment does the real narrowing.
        return uri.isHttpsScheme() && uri.isStoreDomain() && uri.isPathStartsWith("/store")
                && uri.lastPathSegment == "promocode"
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.WebPage)
                .setOpenUrl(uri.toString())
    }
}
