/*
 * Recognizes booth (store) searches and turns them into SearchBooth arguments. A link qualifies
 * when it is an https desktop "/search…" page or an app link with host "search", and carries a
 * non-blank "sid". parseArgs passes the full URL to MNCDeepLinkParser with the Store app property
 * and forwards the resulting condition data unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser

class StoSearchBoothPattern : StoDeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val isDesktop = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathStartsWith("/search")
        val isApp = uri.isAppScheme() && uri.isHost("search")
        // Only "sid" is required, so a uri that also has "ccatid" satisfies
        // StoSearchBoothCategoryPattern as well.
        return (isDesktop || isApp) && !uri.getQueryParameter("sid").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // Unlike the category pattern, the parsed condition data is forwarded unchanged.
        val mntDeepLink = MNCDeepLinkParser().parse(uri.toString(), MNCAppProperty.Store)
        return DeepLinkArgs()
                .setActionType(StoDeepLinkActionType.SearchBooth)
                .setSearchConditionData(mntDeepLink.conditionData)
    }
}
