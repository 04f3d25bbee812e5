/*
 * Maps app-scheme links on host app to one of the main tabs: discovery stream, favorite stores,
 * chat, shopping cart or my account.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoStoreTabPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // This matches every /shoppingcart link whatever its query, so it overlaps with
        // StoShoppingCartPattern. Which one applies depends on the order in which the caller tries
        // the patterns.
        return uri.isAppScheme() && uri.isHost("app") &&
            (
                uri.isPathStartsWith("/discoverystream") ||
                    uri.isPathStartsWith("/favoritestore") ||
                    uri.isPathStartsWith("/chat") ||
                    uri.isPathStartsWith("/shoppingcart") ||
                    uri.isPathStartsWith("/myaccount")
                )
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // /discoverystream has no branch of its own; any matched link that fails the four checks
        // becomes DiscoveryStream.
        val tab = when {
            uri.isPathStartsWith("/favoritestore") -> StoMainTab.MyFavorite
            uri.isPathStartsWith("/chat") -> StoMainTab.Chat
            uri.isPathStartsWith("/shoppingcart") -> StoMainTab.ShoppingCart
            uri.isPathStartsWith("/myaccount") -> StoMainTab.MyAccount
            else -> StoMainTab.DiscoveryStream
        }
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.StoreTab)
            .setMainTab(tab)
    }
}
