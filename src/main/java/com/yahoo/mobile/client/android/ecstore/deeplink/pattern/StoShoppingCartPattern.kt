/*
 * Recognizes app-scheme links on host app under /shoppingcart that carry both a store id and a
 * product id, and turns them into shopping-cart arguments. parseArgs reads the same query keys
 * without checking them again and falls back to empty ids, so it relies on isMatched having passed
 * first.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoShoppingCartPattern : StoDeepLinkPattern {

    /**
     * Both id parameters must be non-blank, while specId is optional and is not checked here.
     */
    override fun isMatched(uri: Uri): Boolean {
        return uri.isAppScheme() &&
            uri.isHost("app") && uri.isPathStartsWith("/shoppingcart") &&
            !uri.getQueryParameter(QUERY_STORE_ID).isNullOrBlank() &&
            !uri.getQueryParameter(QUERY_PRODUCT_ID).isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Missing spec id defaults to 1, an unparsable one to 0
        val specId = uri.getQueryParameter(QUERY_SPEC_ID)?.let { it.toIntOrNull() ?: 0 } ?: 1
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ShoppingCart)
            .setStoreId(uri.getQueryParameter(QUERY_STORE_ID) ?: "")
            .setProductId(uri.getQueryParameter(QUERY_PRODUCT_ID) ?: "")
            .setSpecId(specId.toString())
    }

    companion object {
        private const val QUERY_STORE_ID = "storeId"
        private const val QUERY_PRODUCT_ID = "productId"
        private const val QUERY_SPEC_ID = "specId"
    }
}
