/*
 * Matches store amount-promotion links and builds AmountPromo arguments with a store id, an
 * optional promotion id and a sort order. Web links must use https on the desktop or mobile
 * domain, with a path of the form /store/.../amountPromo. App-scheme links match on host
 * amount_promo, or on host store with a path ending in /amountPromo. parseArgs takes the store id
 * from the sid query parameter first and falls back to reading it from the path.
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
import com.yahoo.mobile.client.android.ecstore.util.parseSort

/**
 * AmountPromo
 */
internal class StoAmountPromoPattern : StoDeepLinkPattern {
    /**
     * Web paths hold the id just before the last segment, so /store/abc/amountPromo gives abc.
     * Other URIs take the first path segment, so an app link with host store and path
     * /abc/amountPromo also gives abc.
     */
    private fun Uri.findStoreIdFromPath(): String? {
        val path = path ?: return null
        return if (isDesktopDomain() || isMobileDomain()) {
            path.substringBeforeLast("/").substringAfterLast("/")
        } else {
            path.substringAfter("/").substringBefore("/")
        }
    }

    override fun isMatched(uri: Uri): Boolean {
        val path = uri.path.orEmpty()
        if (uri.isHttpsScheme() && (uri.isDesktopDomain() || uri.isMobileDomain())) {
            if (path.startsWith("/store/") && path.endsWith("/amountPromo")) {
                return true
            }
        }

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
        val promoId = uri.getQueryParameter("promotion_id")

        // sid wins over the path. error throws IllegalStateException only when the path is also
        // null.
        val storeId =
            uri.getQueryParameter("sid")
                ?: uri.findStoreIdFromPath()
                ?: error("Can't find storeId")

        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.AmountPromo)
            .setStoreId(storeId)
            .setPromotionId(promoId)
            .setSort(uri.parseSort())
    }
}
