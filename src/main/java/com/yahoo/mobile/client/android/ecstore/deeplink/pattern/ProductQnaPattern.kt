/*
 * Recognises QnA links on desktop web, mobile web or the app scheme's url host, and turns them
 * into ProductQna arguments. Each form needs /qna/ somewhere in the path and a non-blank last path
 * segment, which parseArgs takes as the product id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathContains

/**
 * For QnA page.
 */
internal class ProductQnaPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val desktopQnaLink = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathContains("/qna/")
        val mobileQnaLink = uri.isHttpsScheme() && uri.isMobileDomain() && uri.isPathContains("/qna/")
        val dlQnaLink = uri.isAppScheme() && uri.isHost("url") && uri.isPathContains("/qna/")

        return (desktopQnaLink || mobileQnaLink || dlQnaLink) && !uri.lastPathSegment.isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // For a path ending /qna/12345?msgId=7, the product id is 12345 and the message id is 7. A
        // missing msgId is passed on as null rather than as an empty string.
        return DeepLinkArgs().setActionType(StoDeepLinkActionType.ProductQna)
            .setProductId(uri.lastPathSegment.orEmpty())
            .setMessageId(uri.getQueryParameter("msgId"))
    }
}
