/*
 * Opens https store-domain links, and partner-domain links, as a WebPage action that carries the
 * full link string as its URL.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPartnerDomain
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

class StoWebPagePattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // && binds tighter than ||, so this reads as (https and store domain) or partner domain,
        // and a partner-domain link matches whatever its scheme.
        return uri.isHttpsScheme() && uri.isStoreDomain() || uri.isPartnerDomain()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.WebPage)
            .setOpenUrl(uri.toString())
    }
}
