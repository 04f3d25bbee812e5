/*
 * Recognises store promo-code pages on the store domain over https and hands them on unchanged as
 * a generic WebPage action.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

/**
 * For store/promocode page.
 */
internal class PromoCodePattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // The path must begin with /store and end in a promocode segment, e.g.
        // /store/abc123/promocode. No query parameter is needed.
        return uri.isHttpsScheme() && uri.isStoreDomain() &&
                uri.isPathStartsWith("/store") && uri.lastPathSegment == "promocode"
    }

    /**
     * The full URI string, query included, becomes the URL to open.
     */
    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs().setActionType(StoDeepLinkActionType.WebPage)
            .setOpenUrl(uri.toString())
    }
}
