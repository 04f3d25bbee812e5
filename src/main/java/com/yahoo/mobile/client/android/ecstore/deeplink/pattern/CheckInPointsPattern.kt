/*
 * Matches check-in links, either an https desktop URI whose path contains "/app/checkin" or an app
 * URI with host "app" and last segment "checkin". Both need a non-blank "dataKey" query parameter,
 * and parseArgs carries that key into CheckInPoints args.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathContains

class CheckInPointsPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // The web check uses contains, so extra path around "/app/checkin" still matches, while
        // the app check wants the last segment to be exactly "checkin".
        val isWebUri = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathContains("/app/checkin")
        val isAppUri = uri.isAppScheme() && uri.isHost("app") && uri.lastPathSegment == "checkin"

        if (isWebUri || isAppUri) {
            val dataKey = uri.getQueryParameter("dataKey")
            // A missing or blank key rejects the URI even when its shape matched.
            if (!dataKey.isNullOrBlank()) {
                return true
            }
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // For a URI that passed isMatched the key is non-blank; otherwise orEmpty just turns a
        // missing key into an empty string.
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.CheckInPoints)
                .setDataKey(uri.getQueryParameter("dataKey").orEmpty())
    }
}
