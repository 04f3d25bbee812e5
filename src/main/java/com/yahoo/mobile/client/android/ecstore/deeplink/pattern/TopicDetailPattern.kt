/*
 * Recognises topic pages and turns them into topic-detail arguments whose group name is the last
 * path segment. isMatched accepts app-scheme links with host "topic", or https links on the mobile
 * or desktop domain under /topic/. Both forms need a non-blank last segment.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class TopicDetailPattern : DeepLinkPattern {
    // yecstore://topic/123456
    override fun isMatched(uri: Uri): Boolean {
        val isAppPage = uri.isAppScheme() && uri.isHost("topic") && !uri.lastPathSegment.isNullOrBlank()
        val isWebPage = (
                uri.isHttpsScheme() &&
                        (uri.isMobileDomain() || uri.isDesktopDomain()) &&
                        uri.isPathStartsWith("/topic/") &&
                        !uri.lastPathSegment.isNullOrBlank()
                )
        return isAppPage || isWebPage
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.TopicDetail)
            .setGroupName(uri.lastPathSegment ?: "")
    }
}
