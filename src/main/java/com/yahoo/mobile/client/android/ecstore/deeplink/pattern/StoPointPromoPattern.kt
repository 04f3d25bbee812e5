/*
 * Recognizes store point-promotion deep links and turns them into PointPromo arguments carrying a
 * store id and a promotion id. A link is accepted in two shapes: an https desktop or mobile store
 * page whose path runs from "/store/" to "/pointPromo", or an app-scheme link with host
 * "point_promo". parseArgs reads the store id from the path for the web shape and from the "sid"
 * query for the app shape, so it relies on isMatched having accepted the same uri.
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
import com.yahoo.mobile.client.android.ecstore.util.isPathEndsWith
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoPointPromoPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme()) {
            // The web shape requires a non-blank "act_id" but not "sid", because the store id is
            // taken from the path here.
            if ((uri.isDesktopDomain() || uri.isMobileDomain())
                && uri.isPathStartsWith("/store/")
                && uri.isPathEndsWith("/pointPromo")
                && !uri.getQueryParameter("act_id").isNullOrBlank()) {
                return true
            }
        }
        // The app shape has no store path, so "sid" must be present as a query parameter as well
        // as "act_id".
        if (uri.isAppScheme()) {
            if (uri.isHost("point_promo")
                && !uri.getQueryParameter("act_id").isNullOrBlank()
                && !uri.getQueryParameter("sid").isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val sid = if (uri.isPathStartsWith("/store/")) {
            // For "/store/abc/pointPromo" the segments are ["store", "abc", "pointPromo"], so
            // index 1 yields "abc".
            uri.pathSegments[1]
        } else {
            uri.getQueryParameter("sid")
        } ?: ""
        // Missing values fall back to "" rather than null.
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.PointPromo)
                .setStoreId(sid)
                .setPromotionId(uri.getQueryParameter("act_id") ?: "")
    }
}
