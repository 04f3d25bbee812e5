/*
 * Recognizes promotion-stream deep links and turns them into PromotionDigger arguments with an
 * optional feed filter. An https desktop link must have exactly the path "/promotionStream", while
 * an app link only needs host "promotionStream". parseArgs maps the "filter" query to the value of
 * a StoFeedFilter.Type entry.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme

class StoPromotionDiggerPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // The path is compared for equality, so "/promotionStream/" or any longer path is not
        // accepted.
        val isHttps = uri.isHttpsScheme() && uri.isDesktopDomain() && (uri.path == "/promotionStream")
        val isApp = uri.isAppScheme() && uri.isHost("promotionStream")
        // No query parameter is required, so a link without "filter" still matches.
        return isHttps || isApp
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Matching is exact and case-sensitive; a missing parameter or any other text, such as
        // "ecoupon", gives a null filter instead of failing.
        val filter = when (uri.getQueryParameter("filter")) {
            "PROMOTION_EXTRA_VALUE" -> StoFeedFilter.Type.PromotionExtraValue.value
            "PROMOTION_DISCOUNT" -> StoFeedFilter.Type.PromotionDiscount.value
            "ECOUPON" -> StoFeedFilter.Type.Coupon.value
            "POINTS_EVENT" -> StoFeedFilter.Type.PointEvents.value
            "PROMOTION_FREEBIES" -> StoFeedFilter.Type.PromotionFreebies.value
            else -> null
        }
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.PromotionDigger)
                .setFilter(filter)
    }
}
