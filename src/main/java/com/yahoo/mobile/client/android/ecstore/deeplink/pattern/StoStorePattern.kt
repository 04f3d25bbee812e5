/*
 * Provides Uri helpers that report whether a link asks to add a store to favorites or to add a
 * shortcut, each accepting a primary and an alternative query key.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

/**
 * Returns true as soon as any listed key has the exact value 1 or true, so TRUE or yes do not
 * count. No keys, or keys that are all absent, give false.
 */
private fun Uri.hasAdd(vararg queries: String): Boolean {
    queries.forEach { query ->
        val queryValue = this.getQueryParameter(query)
        if (queryValue == "1" || queryValue == "true") {
            return true
        }
    }
    return false
}

internal fun Uri.hasAddFavorite(): Boolean = hasAdd(QUERY_ADD_FAVORITE, QUERY_ADD_FAVORITE_ALT)
internal fun Uri.hasAddShortcut(): Boolean = hasAdd(QUERY_ADD_SHORTCUT, QUERY_ADD_SHORTCUT_ALT)

private const val QUERY_ADD_SHORTCUT = "addshortcut"
private const val QUERY_ADD_SHORTCUT_ALT = "shortcut"

private const val QUERY_ADD_FAVORITE = "addfav"
private const val QUERY_ADD_FAVORITE_ALT = "fav"
