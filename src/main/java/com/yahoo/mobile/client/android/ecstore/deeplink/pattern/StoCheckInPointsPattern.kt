/*
 * Recognises check-in-points links and turns them into CheckInPoints arguments carrying the
 * dataKey query parameter. A link matches if it is an https desktop-domain URL whose path contains
 * /app/checkin, or an app-scheme URI with host app and last segment checkin. In either case it
 * must also have a non-blank dataKey.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathContains

/**
 * CheckInPoints
 */
internal class StoCheckInPointsPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isWeb = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathContains("/app/checkin")
        // Example: an app URI with host app and path /checkin matches, but the same URI with path
        // /checkin/x does not, because only the last segment is compared.
        val isDeepLink = uri.isAppScheme() && uri.isHost("app") && uri.lastPathSegment == "checkin"

        if (isWeb || isDeepLink) {
            uri.getQueryParameter("dataKey")?.apply {
                if (!isBlank()) {
                    return true
                }
            }
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val dataKey = uri.getQueryParameter("dataKey") ?: ""
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.CheckInPoints)
            .setDataKey(dataKey)
    }
}
