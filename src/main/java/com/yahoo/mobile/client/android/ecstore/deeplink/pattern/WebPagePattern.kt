/*
 * Turns any https link on a store or partner domain into web-page arguments that carry the full
 * URI string unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPartnerDomain
import com.yahoo.mobile.client.android.ecstore.util.isStoreDomain

class WebPagePattern : DeepLinkPattern {
    /**
     * No path or query is checked, so this accepts every https store- or partner-domain URI
     * whatever its path or query.
     */
    override fun isMatched(uri: Uri) = uri.isHttpsScheme() && (uri.isStoreDomain() || uri.isPartnerDomain())

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.WebPage)
            .setOpenUrl(uri.toString())
    }
}
