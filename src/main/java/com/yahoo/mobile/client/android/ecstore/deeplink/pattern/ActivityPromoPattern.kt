/*
 * Recognises activity promotion links: either the https desktop page whose path is exactly
 * "/activity", or the app scheme with host "activity". It turns them into args for the
 * ActivityPromo action with a web URL to open, rewriting app-scheme links to the matching https
 * address so the action always gets a web URL.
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

class ActivityPromoPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // The path comparison is exact, so "/activity/" or "/activity/x" does not match on the web
        // side.
        val isDesktopUri = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.path == "/activity"
        val isAppUri = uri.isAppScheme() && uri.isHost("activity")

        return isDesktopUri || isAppUri
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Only the scheme prefix is swapped for the site base, so the app host becomes the first
        // path segment and any path and query are kept, e.g. host "activity" turns into a path
        // starting with "/activity".
        val actualOpenUrl = if (uri.isAppScheme()) {
            // get here from {yecstore://activity/}, should replace to
            // {https://tw.mall.yahoo.com/activity}
            uri.toString().replace("yecstore://", "https://tw.mall.yahoo.com/")
        } else {
            // get here from {https://tw.mall.yahoo.com/activity}
            uri.toString()
        }

        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.ActivityPromo)
                .setOpenUrl(actualOpenUrl)
    }
}
