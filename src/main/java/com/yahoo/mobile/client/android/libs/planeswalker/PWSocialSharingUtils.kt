package com.yahoo.mobile.client.android.libs.planeswalker

import android.net.Uri

/**
 * Web pages share through the sharer pages of social sites; the app catches those links and
 * shares the page natively instead.
 */
object PWSocialSharingUtils {

    /** Sharer paths and the query parameter that holds the shared link. */
    private val SHARER_PATHS = mapOf(
        "/sharer.php" to "u",
        "/sharer/sharer.php" to "u",
        "/intent/tweet" to "url",
        "/share" to "url",
        "/lineit/share" to "url"
    )

    /**
     * The link a sharer URI shares, or null when the URI is no sharer link or names no link.
     */
    @JvmStatic
    fun getShareLink(uri: Uri): String? {
        val path = uri.path ?: return null
        val param = SHARER_PATHS[path.trimEnd('/')] ?: return null
        if (uri.isOpaque) return null
        return uri.getQueryParameter(param)?.takeIf { it.isNotBlank() }
    }
}
