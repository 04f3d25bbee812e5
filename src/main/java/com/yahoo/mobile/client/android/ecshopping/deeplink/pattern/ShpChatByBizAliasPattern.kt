/*
 * Recognises chat-by-alias deep links in two shapes, an app-scheme chatRoom link under
 * /broadcast/alias/ and an https shopping-host link under /p/, and pulls the alias out of either.
 * parseArgs does not re-check the shape, so for a URI that isMatched rejects it can return null or
 * an unrelated segment.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.pattern

import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.deeplink.ShpDeepLinkArgs
import com.yahoo.mobile.client.android.ecshopping.deeplink.ShpDeepLinkPattern
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.isPathStartsWith

/**
 * Matches chat deeplinks by biz alias
 */
@StabilityInferred(parameters = 1)
class ShpChatByBizAliasPattern : ShpDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        return when (uri.scheme) {
            "yecshopping" -> {
                uri.host == "chatRoom" &&
                    uri.isPathStartsWith("/broadcast/alias/")
            }
            "https" -> {
                // The last segment must be non-blank here so that parseArgs on an https link
                // always has an alias to return.
                ShpDeepLinkUtils.isShoppingHost(uri) &&
                    uri.isPathStartsWith("/p/") &&
                    !uri.lastPathSegment.isNullOrBlank()
            }
            else -> false
        }
    }

    override fun parseArgs(uri: Uri): ShpDeepLinkArgs {
        val alias = when (uri.scheme) {
            "yecshopping" -> {
                // Example: path /broadcast/alias/abc gives abc; substringAfterLast keeps only what
                // follows the last /alias/ and returns the whole path if that marker is absent.
                uri.path
                    ?.substringAfterLast("/alias/")
            }
            "https" -> uri.lastPathSegment
            else -> null
        }
        return ShpDeepLinkArgs(alias)
    }
}
