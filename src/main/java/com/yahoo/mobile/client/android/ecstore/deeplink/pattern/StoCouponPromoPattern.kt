package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain

/**
 * Coupon promo deep link pattern. HTTPS: campaign or mobile domain
 * (/store_admin/view/ecouponPromo) or desktop or mobile domain (/store/.../ecouponPromo).
 * App: host `ecoupon_promo`.
 * Query: `promotion_id` (Required for all forms).
 * Store id comes from query `sid` for /store_admin/view/ecouponPromo and the app scheme,
 * otherwise from the second path segment.
 */
internal class StoCouponPromoPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // A null path becomes "", so the prefix and suffix checks below simply fail instead of
        // throwing.
        val path = uri.path.orEmpty()
        if (uri.isHttpsScheme()) {
            // campaign or mobile domain + /store_admin/view/ecouponPromo
            if ((uri.isCampaignDomain() || uri.isMobileDomain()) &&
                path.startsWith("/store_admin/view/ecouponPromo")
            ) {
                // A blank promotion_id does not return false here; the URI can still fall through
                // and match the /store/ form or the app form.
                if (!uri.getQueryParameter("promotion_id").isNullOrBlank()) return true
            }

            // desktop or mobile domain + /store/.../ecouponPromo
            if ((uri.isDesktopDomain() || uri.isMobileDomain()) &&
                path.startsWith("/store/") && path.endsWith("/ecouponPromo")
            ) {
                // Mobile domains are accepted by both web branches, so a mobile URI matches with
                // either path shape.
                if (!uri.getQueryParameter("promotion_id").isNullOrBlank()) return true
            }
        }

        // App scheme with host ecoupon_promo
        if (uri.isAppScheme() && uri.isHost("ecoupon_promo")) {
            if (!uri.getQueryParameter("promotion_id").isNullOrBlank()) return true
        }

        // Reached when no form matched or none carried a non-blank promotion_id.
        return false
    }

    /**
     * Assumes isMatched returned true; a missing sid or path segment yields an empty store id, not
     * an error.
     */
    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val path = uri.path.orEmpty()

        // Parse store id: /store_admin path and app scheme use query `sid`;
        // /store/{storeId}/ecouponPromo carries it in the second path segment.
        val storeId =
            if (path.startsWith("/store_admin/view/ecouponPromo") || uri.isAppScheme()) uri.getQueryParameter("sid")
            else uri.pathSegments.getOrNull(1)

        // promotion_id is non-blank after a successful match, so orEmpty only covers direct calls.
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.CouponPromo)
            .setStoreId(storeId.orEmpty())
            .setPromotionId(uri.getQueryParameter("promotion_id").orEmpty())
    }
}
