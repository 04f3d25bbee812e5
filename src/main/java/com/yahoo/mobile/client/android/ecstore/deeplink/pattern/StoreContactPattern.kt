/*
 * Turns store introduction links into store-contact arguments whose store id is the sid query
 * value, which isMatched requires to be non-blank.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoreContactPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // The web form checks only the https scheme and a path prefix; no domain helper is
        // consulted here.
        val isWebPage = uri.isHttpsScheme() && uri.isPathStartsWith("/booth/view/stIntroMgt")
        // The app form uses a contains test instead of a prefix, so /booth/view/stIntroMgt may
        // follow other path segments, as in a path of /x/booth/view/stIntroMgt.
        val isAppPage = uri.isAppScheme() && uri.isPathContains("/booth/view/stIntroMgt")
        return (isWebPage || isAppPage) && !uri.getQueryParameter("sid").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.StoreContact)
            .setStoreId(uri.getQueryParameter("sid") ?: "")
    }
}
