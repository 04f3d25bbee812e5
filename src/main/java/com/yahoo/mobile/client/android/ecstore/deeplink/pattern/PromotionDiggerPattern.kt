/*
 * Recognises promotion-stream links on desktop web or the app scheme and builds PromotionDigger
 * arguments whose filter comes from the filter query parameter. Matching requires no parameters,
 * so a link without a filter still opens the action.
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

/**
 * For promotion digger activity.
 */
internal class PromotionDiggerPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // The desktop path must equal /promotionStream exactly, whereas the app form is picked by
        // host alone.
        val desktopPromotionDiggerLink = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.path == "/promotionStream"
        val dlPromotionDiggerLink = uri.isAppScheme() && uri.isHost("promotionStream")
        return desktopPromotionDiggerLink || dlPromotionDiggerLink
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Known upper-case codes map to lower-case filter names, e.g. ECOUPON gives coupon. Any
        // other value, a different letter case or a missing parameter gives null.
        val filter = when (uri.getQueryParameter("filter")) {
            "PROMOTION_EXTRA_VALUE" -> "promotion_extra_value"
            "PROMOTION_DISCOUNT" -> "promotion_discount"
            "ECOUPON" -> "coupon"
            "POINTS_EVENT" -> "point_events"
            "PROMOTION_FREEBIES" -> "promotion_freebies"
            else -> null
        }

        return DeepLinkArgs().setActionType(StoDeepLinkActionType.PromotionDigger)
            .setFilter(filter)
    }
}
