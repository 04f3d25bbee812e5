/*
 * Recognises store Q&A message pages and turns them into arguments holding a store id and a
 * message id. isMatched accepts https campaign-domain links under /my/ccmbview, or app-scheme
 * links with host "url" whose path contains /my/ccmbview. Both forms need non-blank bdName and
 * mID. parseArgs copies bdName into the store id and mID into the message id.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isCampaignDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathContains
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoreQnaPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isWebPage = (
                uri.isHttpsScheme() &&
                        uri.isCampaignDomain() &&
                        uri.isPathStartsWith("/my/ccmbview")
                )
        // Containment rather than a prefix lets the /my/ccmbview segment sit after other leading
        // segments in the app form.
        val isAppPage = (
                uri.isAppScheme() &&
                        uri.isHost("url") &&
                        uri.isPathContains("/my/ccmbview")
                )
        return (isWebPage || isAppPage) &&
                !uri.getQueryParameter("bdName").isNullOrBlank() &&
                !uri.getQueryParameter("mID").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(DeepLinkActionType.StoreQna)
            .setStoreId(uri.getQueryParameter("bdName") ?: "")
            .setMessageId(uri.getQueryParameter("mID") ?: "")
    }
}
