/*
 * Recognizes coupon-promotion links in three shapes: HTTPS campaign or mobile URLs under
 * /store_admin/view/ecouponPromo, HTTPS desktop URLs shaped /store/<store_id>/ecouponPromo, and
 * app-scheme links to host ecoupon_promo. Every shape needs a non-blank promotion_id. parseArgs
 * does not re-check the match, so called on any URI it still returns CouponPromo args, with empty
 * strings for missing values.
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

class CouponPromoPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // A null path becomes "", so the prefix and suffix tests below fail instead of throwing.
        val uriPath = uri.path ?: ""
        if (uri.isHttpsScheme()) {
            // campaign / mobile: /store_admin/view/ecouponPromo?promotion_id=<id>
            if (uri.isCampaignDomain() || uri.isMobileDomain()) {
                if (uriPath.startsWith("/store_admin/view/ecouponPromo")) {
                    val promotionId = uri.getQueryParameter("promotion_id")
                    if (!promotionId.isNullOrBlank()) {
                        return true
                    }
                }
            }
            // desktop: /store/<store_id>/ecouponPromo?promotion_id=<id>
            if (uri.isDesktopDomain()) {
                // "/store/ecouponPromo" also passes, because the two tests share the slash;
                // parseArgs then finds no store segment.
                if (uriPath.startsWith("/store/") && uriPath.endsWith("/ecouponPromo")) {
                    val promotionId = uri.getQueryParameter("promotion_id")
                    if (!promotionId.isNullOrBlank()) {
                        return true
                    }
                }
            }
        }
        // app scheme: host ecoupon_promo with promotion_id and optional sid
        if (uri.isAppScheme() && uri.isHost("ecoupon_promo")) {
            val promotionId = uri.getQueryParameter("promotion_id")
            if (!promotionId.isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val isPCURL = uri.isDesktopDomain()
        // The elvis belongs to the else branch: desktop URLs take the store id only from the path
        // (e.g. /store/abc/ecouponPromo gives "abc", no segment gives null), while all other URLs
        // take it from the sid query parameter.
        val storeId =
            if (isPCURL) {
                // store id is the path segment in /store/<store_id>/ecouponPromo
                val path = uri.path ?: ""
                val storeIdRegex = Regex("/store/([^/]+)/ecouponPromo")
                val storeId = storeIdRegex.find(path)?.groupValues?.get(1)
                storeId
            } else null
                ?: uri.getQueryParameter("sid")
        // Missing ids become "" rather than null.
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.CouponPromo)
            .setStoreId(storeId ?: "")
            .setPromotionId(
                uri.getQueryParameter("promotion_id") ?: ""
            )
    }
}
