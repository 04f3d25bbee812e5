/*
 * Matches app links on host url whose target is a store or partner domain, and hands back only a
 * link URL, with no action type set.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPartnerDomain
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

/**
 * Rewrites an app "url" link to the https address it wraps.
 */
class StoUrlRedirectPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        return uri.isAppScheme() && uri.isHost("url") &&
            (uri.isStoreDomain() || uri.isPartnerDomain())
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val urlString = uri.toString()
            .replace("yecstore://url/", "https://")
        return DeepLinkArgs()
            .setLinkUrl(urlString)
    }
}
