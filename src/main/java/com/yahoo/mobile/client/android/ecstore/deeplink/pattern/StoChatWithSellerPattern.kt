/*
 * Matches https store-domain links under /chat/ and builds ChatByStore arguments. The store id is
 * the last path segment, and the optional orderId query parameter is passed along as the order id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

/**
 * ChatWithSeller
 */
internal class StoChatWithSellerPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isWeb = uri.isHttpsScheme() && uri.isStoreDomain() && uri.isPathStartsWith("/chat/")
        // Example: /chat/abc?orderId=9 matches with store id abc and order id 9. Without orderId,
        // the order id is null.
        val hasStoreId = !uri.lastPathSegment.isNullOrBlank()
        return isWeb && hasStoreId
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val storeId = uri.lastPathSegment ?: ""
        val orderId = uri.getQueryParameter("orderId")
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ChatByStore)
            .setStoreId(storeId)
            .setOrderId(orderId)
    }
}
