/*
 * Matches https cart-domain links whose path starts with /mcart/preview and maps them to
 * ShoppingCartList arguments, with no other fields set.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri

import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isCartDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

/**
 * ShoppingCartList
 */
internal class StoCartListPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean =
        uri.run {
            isHttpsScheme() && isCartDomain() && isPathStartsWith("/mcart/preview")
        }

    /**
     * No part of the URI is read, so every matching link opens the same cart list whatever its
     * query parameters.
     */
    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.ShoppingCartList)
    }
}
