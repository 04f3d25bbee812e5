/*
 * Turns topic links into a TopicDetail action named by the last path segment. These are app links
 * on host topic, or https links under /topic/ on the mobile or desktop domain.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoTopicDetailPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // Both branches need a non-blank last segment. The app branch checks no path prefix, so
        // host topic with path /a/b matches and later yields b.
        return (uri.isAppScheme() && uri.isHost("topic") && !uri.lastPathSegment.isNullOrBlank()) ||
            (
                uri.isHttpsScheme() && (uri.isMobileDomain() || uri.isDesktopDomain()) &&
                    uri.isPathStartsWith("/topic/") && !uri.lastPathSegment.isNullOrBlank()
                )
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The group name is the last segment as it stands, not trimmed, unlike the topic listing
        // pattern.
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.TopicDetail)
            .setGroupName(uri.lastPathSegment ?: "")
    }
}
