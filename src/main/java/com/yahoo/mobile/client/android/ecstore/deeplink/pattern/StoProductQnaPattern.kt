/*
 * Recognizes product Q&A deep links and turns them into ProductQna arguments. The uri is accepted
 * when its path contains "/qna/" under an https desktop or mobile domain, or under an app link
 * with host "url", and it has a non-blank last path segment. parseArgs uses that last segment as
 * the product id and passes an optional "msgId" query through as the message id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathContains

class StoProductQnaPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isDesktop = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathContains("/qna/")
        val isMobile = uri.isHttpsScheme() && uri.isMobileDomain() && uri.isPathContains("/qna/")
        val isApp = uri.isAppScheme() && uri.isHost("url") && uri.isPathContains("/qna/")
        // The last segment check guarantees parseArgs gets a product id; for a path ending in
        // "/qna/12345" it is "12345".
        return (isDesktop || isMobile || isApp) && !uri.lastPathSegment.isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.ProductQna)
                .setProductId(uri.lastPathSegment ?: "")
                .setMessageId(uri.getQueryParameter("msgId"))
    }
}
