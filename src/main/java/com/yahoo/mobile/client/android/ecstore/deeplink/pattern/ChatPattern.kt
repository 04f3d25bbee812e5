/*
 * Matches https store-domain chat links whose path starts with "/chat/" and that have a non-blank
 * last segment. It builds Chat args with the store id from that segment and an optional order id
 * from the query. Unlike the other patterns here, it has no app-scheme form and uses
 * DeepLinkActionType rather than StoDeepLinkActionType.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

class ChatPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        if (uri.isHttpsScheme() && uri.isStoreDomain() && uri.isPathStartsWith("/chat/")) {
            // A blank or missing last segment is rejected, so a matched URI always carries a store
            // id to parse.
            val path = uri.lastPathSegment
            return !path.isNullOrBlank()
        }

        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // The order id stays null when the "orderId" query parameter is absent.
        return DeepLinkArgs()
                .setActionType(DeepLinkActionType.Chat)
                .setStoreId(uri.lastPathSegment.orEmpty()) // get here from {https://{STORE_DOMAIN}/chat/{STORE_ID}?orderId={ORDER_ID}}
                .setOrderId(uri.getQueryParameter("orderId"))
    }
}
