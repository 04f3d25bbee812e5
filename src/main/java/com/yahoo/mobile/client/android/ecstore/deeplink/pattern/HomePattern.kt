/*
 * Maps the bare root of the mobile or desktop site over HTTPS to the Home action, which carries no
 * other arguments.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain

class HomePattern() : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // root of the mobile or desktop site
        if (uri.isHttpsScheme()) {
            if (uri.isMobileDomain() || uri.isDesktopDomain()) {
                if (uri.path.isNullOrEmpty() || uri.path == "/") {
                    return true
                }
            }
        }
        return false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs =
        DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.Home)
}
