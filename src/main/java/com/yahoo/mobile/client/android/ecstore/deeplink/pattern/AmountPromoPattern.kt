/*
 * Matches amount-promotion links in four forms: campaign or mobile https pages under
 * "/store_admin/view/amountPromo", desktop https pages "/store/{id}/amountPromo", app links with
 * host "amount_promo", and app links with host "store" whose path ends in "/amountPromo".
 * parseArgs turns a match into AmountPromo args with store id, promotion id and sort, taking the
 * store id from the "sid" query parameter first and from the path only as a fallback.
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
import com.yahoo.mobile.client.android.ecstore.util.parseSort

class AmountPromoPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // A null path becomes empty so the startsWith/endsWith checks below simply fail instead of
        // needing null checks.
        val path = uri.path.orEmpty()

        if (uri.isHttpsScheme()) {
            if ((uri.isCampaignDomain() || uri.isMobileDomain()) &&
                    path.startsWith("/store_admin/view/amountPromo")
            ) {
                return true
            }

            if (uri.isDesktopDomain() && path.startsWith("/store/") && path.endsWith("/amountPromo")) {
                return true
            }
        }

        // The https branch above returns on a match, so these app-scheme checks only decide URIs
        // it did not accept.
        if (uri.isAppScheme()) {
            if (uri.isHost("amount_promo")) {
                return true
            }

            if (uri.isHost("store") && path.endsWith("/amountPromo")) {
                return true
            }
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The promotion id is optional and passed through as null when absent.
        val promotionId = uri.getQueryParameter("promotion_id")
        // The helper returns null only when the URI has no path, and only then does the chain
        // reach error and throw IllegalStateException.
        val storeId = uri.getQueryParameter("sid")
                ?: uri.findStoreIdFromPath()
                ?: error("Can't find storeId")

        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.AmountPromo)
                .setStoreId(storeId)
                .setPromotionId(promotionId)
                .setSort(uri.parseSort())
    }

    /**
     * Desktop form: "/store/123/amountPromo" drops the last segment to "/store/123" and keeps
     * "123". Otherwise the first path segment is taken, e.g. an app link with host "store" and
     * path "/456/amountPromo" gives "456".
     */
    private fun Uri.findStoreIdFromPath(): String? {
        return path?.let { path ->
            if (isDesktopDomain()) {
                // {/store/{STORE_ID}/amountPromo}
                path.substringBeforeLast("/")
                    .substringAfterLast("/")
            } else {
                // mobile, campaign or app scheme: first path segment
                path.substringAfter("/")
                    .substringBefore("/")
            }
        }
    }
}
