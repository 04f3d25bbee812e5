/*
 * Recognises booth search links on desktop web or the app scheme's search host and converts them
 * into SearchBooth arguments. Matching checks only the link form and a non-blank sid. All search
 * conditions come from MNCDeepLinkParser run on the full URI string with the Store app property.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isHttpsScheme
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser

/**
 * For search booth on store.
 */
internal class SearchBoothPattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        val desktopSearchBoothLink = uri.isHttpsScheme() && uri.isDesktopDomain() && uri.isPathStartsWith("/search")
        val dlSearchBoothLink = uri.isAppScheme() && uri.isHost("search")
        // The desktop path only needs to start with /search, and a ccatid parameter does not
        // prevent a match here.
        return (desktopSearchBoothLink || dlSearchBoothLink) && !uri.getQueryParameter("sid").isNullOrBlank()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val deepLink = MNCDeepLinkParser().parse(uri.toString(), MNCAppProperty.Store)
        return DeepLinkArgs().setActionType(StoDeepLinkActionType.SearchBooth)
            .setSearchConditionData(deepLink.conditionData)
    }
}
