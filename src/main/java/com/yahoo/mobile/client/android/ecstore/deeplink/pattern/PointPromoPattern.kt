/*
 * Recognises point-promotion links in three forms (campaign or mobile web, desktop web, and app
 * scheme) and turns them into PointPromo arguments with a store id and a promotion id. isMatched
 * decides which form applies. parseArgs reads the store id from the path for desktop links and
 * from sid otherwise, and act_id supplies the promotion id in every form.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPathEndsWith
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/**
 * For point promo activity on store. Including web and app deep link URIs.
 */
internal class PointPromoPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme()) {
            if ((uri.isCampaignDomain() || uri.isMobileDomain()) && uri.isPathStartsWith("/store_admin/view/pointPromo") &&
                !uri.getQueryParameter("act_id").isNullOrBlank() && !uri.getQueryParameter("sid").isNullOrBlank()
            ) {
                return true
            }

            // The desktop form needs no sid because the store id sits in the path, e.g.
            // /store/abc123/pointPromo.
            if (uri.isDesktopDomain() && uri.isPathStartsWith("/store/") && uri.isPathEndsWith("/pointPromo") &&
                !uri.getQueryParameter("act_id").isNullOrBlank()
            ) {
                return true
            }
        }

        if (uri.isAppScheme() && uri.isHost("point_promo") && !uri.getQueryParameter("act_id").isNullOrBlank() &&
            !uri.getQueryParameter("sid").isNullOrBlank()
        ) {
            return true
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Only the desktop-domain check picks the path route. The segments of
        // /store/abc123/pointPromo are store, abc123 and pointPromo, so index 1 gives abc123.
        // Otherwise a missing sid falls back to an empty string.
        val storeId = when {
            uri.isDesktopDomain() -> uri.pathSegments[1]
            else -> uri.getQueryParameter("sid")
        } ?: ""

        return DeepLinkArgs().setActionType(StoDeepLinkActionType.PointPromo)
            .setStoreId(storeId)
            .setPromotionId(uri.getQueryParameter("act_id").orEmpty())
    }
}
