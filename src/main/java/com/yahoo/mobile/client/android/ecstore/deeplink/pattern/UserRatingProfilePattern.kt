/*
 * Maps app-scheme links with host "app" and a path under /ratingprofile/ to user-rating-profile
 * arguments carrying the last path segment as the ecid.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost

class UserRatingProfilePattern : DeepLinkPattern {
    override fun isMatched(uri: Uri): Boolean {
        // A URI without a path becomes an empty string, which fails the prefix test. The trailing
        // slash in the prefix keeps /ratingprofileX from matching.
        val path = uri.path ?: ""
        return uri.isAppScheme() &&
                uri.isHost("app") &&
                path.startsWith("/ratingprofile/")
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.UserRatingProfile)
            .setEcid(uri.lastPathSegment)
    }
}
