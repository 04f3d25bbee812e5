/*
 * Maps app-scheme links with host "app" and a path starting /shoppingcart to shopping-cart
 * arguments, but only when both the storeId and productId query values are non-blank. parseArgs
 * copies those two values and a normalised spec id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class ShoppingCartPattern : DeepLinkPattern {
    //  yecstore://app/shoppingcart
    override fun isMatched(uri: Uri): Boolean {
        return uri.isAppScheme() &&
                uri.isHost("app") &&
                uri.isPathStartsWith("/shoppingcart") &&
                !uri.getQueryParameter("storeId").isNullOrBlank() &&
                !uri.getQueryParameter("productId").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Missing specId defaults to 1, an unparsable one to 0
        val specId = uri.getQueryParameter("specId")?.let { it.toIntOrNull() ?: 0 } ?: 1
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ShoppingCart)
            .setStoreId(uri.getQueryParameter("storeId") ?: "")
            .setProductId(uri.getQueryParameter("productId") ?: "")
            .setSpecId(specId.toString())
    }
}
