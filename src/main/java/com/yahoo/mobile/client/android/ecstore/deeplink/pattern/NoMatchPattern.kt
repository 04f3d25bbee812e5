/*
 * Fallback pattern that accepts every URI and yields a NoMatch action. The action carries the URL
 * to open only when that URL is HTTPS.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme

class NoMatchPattern : DeepLinkPattern {

    /**
     * Always true, so this pattern matches any URI given to it.
     */
    override fun isMatched(uri: Uri): Boolean = true

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val httpsRegex = Regex("\\\\??.*")
        val urlString = uri.toString()
        // Non-HTTPS URIs, such as app-scheme links, get an empty open URL.
        val httpsURL =
            if (httpsRegex.matches(urlString) && uri.isHttpsScheme()) urlString
            else ""

        return DeepLinkArgs()
            .setActionType(DeepLinkActionType.NoMatch)
            .setOpenUrl(httpsURL)
    }
}
