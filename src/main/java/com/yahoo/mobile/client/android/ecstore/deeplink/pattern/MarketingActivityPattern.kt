/*
 * Recognizes app-scheme links to host marketing_activity and passes module_id and data_key through
 * as a MarketingActivity action. The action type comes from DeepLinkActionType, not
 * StoDeepLinkActionType.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost

class MarketingActivityPattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // app scheme: host marketing_activity with module_id and data_key
        if (uri.isAppScheme() && uri.isHost("marketing_activity")) {
            val moduleId = uri.getQueryParameter("module_id")
            val dataKey = uri.getQueryParameter("data_key")
            // Both parameters must be non-blank; a link with only module_id returns false.
            if (!moduleId.isNullOrBlank() && !dataKey.isNullOrBlank()) {
                return true
            }
        }
        return false
    }

    /**
     * Values are the decoded query strings from getQueryParameter, with "" if absent.
     */
    override fun parseArgs(uri: Uri): DeepLinkArgs =
        DeepLinkArgs()
            .setActionType(DeepLinkActionType.MarketingActivity)
            .setModuleId(uri.getQueryParameter("module_id") ?: "")
            .setDataKey(uri.getQueryParameter("data_key") ?: "")
}
