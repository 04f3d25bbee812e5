/*
 * Recognizes links to a store's promotion list, both app-scheme store links ending in promo and
 * https links on the mobile, desktop or campaign domain, and opens the store with the promotion
 * tab preselected. isMatched accepts three link shapes. parseStoreId then picks the store id by
 * testing the same shapes in a fixed order, so the two methods must stay in step, or parseArgs
 * throws.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain

class StoStorePromoPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // The https side accepts /store/view/promo with a non-blank sid, or any /store/ path whose
        // last segment is promo, such as /store/abc/promo.
        return (uri.isAppScheme() && uri.isHost("store") && (uri.lastPathSegment == "promo")) ||
            (
                uri.isHttpsScheme() &&
                    (uri.isMobileDomain() || uri.isDesktopDomain() || uri.isCampaignDomain()) &&
                    (
                        (
                            (uri.path ?: "").startsWith("/store/view/promo") && !uri.getQueryParameter(QUERY_SID_KEY).isNullOrBlank()
                        ) ||
                            ((uri.path ?: "").startsWith("/store/") && uri.lastPathSegment == "promo")
                        )
                )
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Only the exact value 1 counts here, unlike hasAddShortcut, which also accepts true and
        // an alternative key.
        val addShortcut = uri.getQueryParameter(QUERY_ADD_SHORTCUT_KEY) == "1"
        val addFavForAppSchemeUri = uri.getQueryParameter(QUERY_ADD_FAV_KEY) == "1"
        val sid = parseStoreId(uri)
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.Store)
            .setStoreId(sid)
            .setDefaultTab(StoBoothTab.Type.PromotionList)
            .setStoreAddShortcut(addShortcut)
            .setStoreAddFavorite(addFavForAppSchemeUri)
    }

    private fun parseStoreId(uri: Uri): String {
        val path = uri.path ?: ""
        // Order matters. App links come first, and their id is the first path segment, so host
        // store with path /abc/promo gives abc. The query form comes before the segment form, so
        // /store/view/promo?sid=x gives x, while /store/abc/promo gives abc from segment index 1.
        // Any other shape throws.
        val sid = when {
            uri.isAppScheme() -> uri.pathSegments.getOrNull(0) ?: ""
            path.startsWith("/store/view/promo") -> uri.getQueryParameter(QUERY_SID_KEY) ?: ""
            uri.lastPathSegment == "promo" -> uri.pathSegments.getOrNull(1) ?: ""
            else -> throw IllegalStateException("Can't parse storeId from $uri")
        }
        // For example, a sid of a:b:c becomes c, and a value without a colon passes through
        // unchanged.
        return if (sid.contains(":")) {
            sid.substringAfterLast(":") // keep only the part after the last colon
        } else {
            sid
        }
    }

    private companion object {
        // /store/view/promo?sid=STORE_DOMAIN_AUTHORITY
        // /store/STORE_DOMAIN_AUTHORITY/promo
        const val QUERY_SID_KEY = "sid"
        const val QUERY_ADD_SHORTCUT_KEY = "addshortcut"
        const val QUERY_ADD_FAV_KEY = "addfav"
    }
}
