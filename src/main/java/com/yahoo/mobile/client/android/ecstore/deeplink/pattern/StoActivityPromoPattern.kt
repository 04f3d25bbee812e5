/*
 * Recognises promotion-activity links and turns them into ActivityPromo arguments that carry a URL
 * to open. isMatched accepts https desktop-domain links whose path is exactly /activity, or
 * app-scheme links with host activity. parseArgs keeps web links as they are and rewrites app
 * links onto the PC site base URL.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme

/**
 * ActivityPromo
 */
internal class StoActivityPromoPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isWeb = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.path == "/activity"
        val isApp = uri.isAppScheme() && uri.isHost("activity")
        return isWeb || isApp
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val url =
            if (uri.isAppScheme()) {
                uri.toString().replace("yecstore://", "${StoEndpointManager.getPcSiteBaseUrl()}/")
            } else {
                uri.toString()
            }
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ActivityPromo)
            .setOpenUrl(url)
    }
}
