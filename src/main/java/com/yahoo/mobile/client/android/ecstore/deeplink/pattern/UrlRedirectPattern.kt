/*
 * Rewrites app-scheme links with host "url" that point at a store or partner domain into https
 * URLs and returns them as link arguments.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPartnerDomain
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

class UrlRedirectPattern : DeepLinkPattern {
    // yecstore://url/<host>/<path> is turned into https://<host>/<path>
    override fun isMatched(uri: Uri): Boolean {
        return uri.isAppScheme() && uri.isHost("url") && (uri.isStoreDomain() || uri.isPartnerDomain())
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val sourceUrl = uri.toString().replace("yecstore://url/", "https://")
        return DeepLinkArgs()
            .setLinkUrl(sourceUrl)
    }
}
