/*
 * Maps app-scheme links on host app whose path starts with /myreview to the MyRatingProfile
 * action. The tab is picked from the last path segment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class MyRatingProfilePattern : DeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // app scheme: host app, path /myreview
        return (uri.isAppScheme() && uri.isHost("app") && uri.isPathStartsWith("/myreview"))
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // /myreview/recent gives RECENT and /myreview/done gives DONE; a bare /myreview has last
        // segment "myreview" and, like any unknown segment, gives BADGES.
        val reviewTab = when (uri.lastPathSegment) {
            "recent" -> ECConstants.ECMyReviewTab.RECENT
            "done" -> ECConstants.ECMyReviewTab.DONE
            else -> ECConstants.ECMyReviewTab.BADGES
        }
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.MyRatingProfile)
            .setMyReviewTab(reviewTab)
    }
}
