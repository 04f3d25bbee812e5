/*
 * Maps app-scheme links with host "app" whose path begins with one of five tab names to a
 * store-tab argument. parseArgs re-tests the same prefixes to choose the tab, so a prefix added to
 * isMatched but not to parseArgs would fall through to DISCOVERY_STREAM.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoreTabPattern : DeepLinkPattern {
    //  yecstore://app/discoverystream
    override fun isMatched(uri: Uri): Boolean {
        // A /shoppingcart link with non-blank storeId and productId satisfies both this check and
        // ShoppingCartPattern's.
        return uri.isAppScheme() && uri.isHost("app") && (uri.isPathStartsWith("/discoverystream") ||
                uri.isPathStartsWith("/favoritestore") ||
                uri.isPathStartsWith("/category") ||
                uri.isPathStartsWith("/shoppingcart") ||
                uri.isPathStartsWith("/myaccount"))
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val tab = if (uri.isPathStartsWith("/favoritestore")) {
            ECConstants.ECStoreTab.FAVORITE_STORE
        } else if (uri.isPathStartsWith("/category")) {
            ECConstants.ECStoreTab.MAIN_CATEGORY
        } else if (uri.isPathStartsWith("/shoppingcart")) {
            ECConstants.ECStoreTab.SHOPPING_CART
        } else if (uri.isPathStartsWith("/myaccount")) {
            ECConstants.ECStoreTab.MY_ACCOUNT
        } else {
            ECConstants.ECStoreTab.DISCOVERY_STREAM
        }
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.StoreTab)
            .setStoreTab(tab)
    }
}
