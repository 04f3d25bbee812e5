/*
 * Maps the bare root of the mobile or desktop domain over HTTPS to the Home tab, carrying no other
 * argument.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain

// https://{mobile/desktop}/ or with empty path / Home tab
internal class StoHomePattern : StoDeepLinkPattern {

    /**
     * A null, empty or "/" path counts as root, and any other path such as "/index" falls through;
     * the query string is never read.
     */
    override fun isMatched(uri: Uri): Boolean =
        uri.isHttpsScheme() &&
            (uri.isMobileDomain() || uri.isDesktopDomain()) &&
            (uri.path.isNullOrEmpty() || uri.path == "/")

    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.Home)
}
