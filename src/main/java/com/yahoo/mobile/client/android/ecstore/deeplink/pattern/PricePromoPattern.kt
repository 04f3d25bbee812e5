/*
 * Recognises price-promotion links in campaign or mobile web, desktop web and app-scheme forms,
 * and builds PricePromo arguments from them. It matches the same way as the point-promotion
 * pattern, but the promotion id comes from promotion_id and parseArgs also carries a sort taken
 * from the URI by parseSort.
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
import com.yahoo.mobile.client.android.ecstore.util.parseSort

/**
 * For price promo activity on store. Including web and app deep link URIs.
 */
internal class PricePromoPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme()) {
            // Web links under /store_admin/view/pricePromo must name both the store (sid) and the
            // promotion, since neither is in the path.
            if ((uri.isCampaignDomain() || uri.isMobileDomain()) && uri.isPathStartsWith("/store_admin/view/pricePromo") &&
                !uri.getQueryParameter("sid").isNullOrBlank() && !uri.getQueryParameter("promotion_id").isNullOrBlank()
            ) {
                return true
            }

            // Desktop links carry the store id as a path segment, so only promotion_id is
            // required.
            if (uri.isDesktopDomain() && uri.isPathStartsWith("/store/") && uri.isPathEndsWith("/pricePromo") &&
                !uri.getQueryParameter("promotion_id").isNullOrBlank()
            ) {
                return true
            }
        }

        if (uri.isAppScheme() && uri.isHost("price_promo") && !uri.getQueryParameter("sid").isNullOrBlank() &&
            !uri.getQueryParameter("promotion_id").isNullOrBlank()
        ) {
            return true
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val storeId = when {
            // For the desktop link /store/abc123/pricePromo?promotion_id=9, this yields abc123
            // from segment 1 and promotion id 9. Every other form reads sid, and a null value
            // becomes an empty string.
            uri.isDesktopDomain() -> uri.pathSegments[1]
            else -> uri.getQueryParameter("sid")
        } ?: ""

        return DeepLinkArgs().setActionType(StoDeepLinkActionType.PricePromo)
            .setStoreId(storeId)
            .setPromotionId(uri.getQueryParameter("promotion_id").orEmpty())
            .setSort(uri.parseSort())
    }
}
