/*
 * Maps biz-connect domain links whose path starts with /p/ to ChatByBizAlias arguments. It takes
 * the last path segment as the alias and marks login as required.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isBizConnectDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/**
 * ChatWithBizAlias
 */
class StoChatWithBizAliasPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // The scheme is not checked. Example: /p/shop matches with alias shop, while a null or
        // blank last segment is rejected.
        return uri.isBizConnectDomain() && uri.isPathStartsWith("/p/") && !uri.lastPathSegment.isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val bizAlias = uri.lastPathSegment ?: ""
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ChatByBizAlias)
            .setIsRequiredLogin(true)
            .setBizAlias(bizAlias)
    }
}
