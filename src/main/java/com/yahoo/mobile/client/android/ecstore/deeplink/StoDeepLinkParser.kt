/*
 * Turns a URI string into DeepLinkArgs: the first pattern in list order that matches builds the
 * args. Null or empty input, or no matching pattern, returns null.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import android.net.Uri

class StoDeepLinkParser(private val patterns: List<StoDeepLinkPattern>) {
    @Suppress("ReturnCount")
    fun parse(uriString: String?): DeepLinkArgs? {
        val deepLinkUri = uriString?.takeIf { it.isNotEmpty() } ?: return null
        val uri = Uri.parse(deepLinkUri)

        val pattern = patterns.firstOrNull {
            it.isMatched(uri)
        } ?: return null

        return pattern.parseArgs(uri)
    }
}
