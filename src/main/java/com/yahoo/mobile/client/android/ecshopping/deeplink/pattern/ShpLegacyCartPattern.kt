/*
 * Recognises legacy shopping cart page links by their path prefix, but only when the ct query maps
 * to a known cart type; no arguments are passed on.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.pattern

import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.deeplink.ShpDeepLinkArgs
import com.yahoo.mobile.client.android.ecshopping.deeplink.ShpDeepLinkPattern

/**
 * Matches the legacy shopping cart page with a known cart type query
 */
@StabilityInferred(parameters = 1)
class ShpLegacyCartPattern : ShpDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        val path = uri.path
        val ctQueryValue = uri.getQueryParameter("ct")
        // A null cart type, for whatever ct holds, rejects the link even when the path matches.
        val cartType = ShpConstants.CartType.getCartTypeFromUriQuery(ctQueryValue)
        return !path.isNullOrEmpty() &&
            path.startsWith("/pay/shoppingcart.aspx") &&
            cartType != null
    }

    override fun parseArgs(uri: Uri): ShpDeepLinkArgs {
        return ShpDeepLinkArgs(null)
    }
}
