/*
 * Opens a user's rating profile from app links on host app whose path starts with /ratingprofile/.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost

/**
 * yecstore://app/ratingprofile/ECID/reviews
 * yecstore://app/ratingprofile/ECID/questions
 */
class StoUserRatingProfilePattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        val path = uri.path ?: ""
        // Only the prefix is checked, so /ratingprofile/ with no ecid segment still matches.
        return uri.isAppScheme() && uri.isHost("app") && path.startsWith("/ratingprofile/")
    }

    /**
     * Takes the path segment after /ratingprofile/, so for /ratingprofile/ECID/reviews and
     * for /ratingprofile/ECID the ecid passed is the ECID.
     */
    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // getOrNull returns null for a missing segment instead of throwing, so a bare
        // /ratingprofile/ passes a null ecid.
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.UserRatingProfile)
            .setEcid(uri.pathSegments.getOrNull(1))
    }
}
