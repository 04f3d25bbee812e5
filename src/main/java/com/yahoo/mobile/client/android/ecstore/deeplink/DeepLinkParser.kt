package com.yahoo.mobile.client.android.ecstore.deeplink

import android.net.Uri

/**
 * A DeepLinkParser parses DeepLinkArgs from a URL string with its patterns.
 */
internal class DeepLinkParser(private val patterns: List<DeepLinkPattern>) {
    /**
     * Returns null for a null or empty url, and when no pattern in the list matches the parsed
     * URI.
     */
    fun parse(url: String?): DeepLinkArgs? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val uri = Uri.parse(url)
        // The order of patterns decides the result, because the first pattern that matches wins
        // even if later ones also match.
        val pattern = patterns.firstOrNull { pattern ->
            pattern.isMatched(uri)
        } ?: return null
        return pattern.parseArgs(uri)
    }
}
