/*
 * Turns app-scheme links on host `app` under /myreview into a rating profile action that requires
 * login, with the opening tab picked from the last path segment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost
import com.yahoo.mobile.client.android.ecstore.util.isPathStartsWith

class StoMyRatingProfilePattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean =
        uri.isAppScheme() &&
            uri.isHost("app") &&
            uri.isPathStartsWith("/myreview")

    /**
     * The tab is chosen by exact match on lastPathSegment. A path ending in /myreview/done gives
     * DONE. A bare /myreview yields the segment "myreview", which falls to BADGES, as does any
     * unknown or differently cased name such as "Recent".
     */
    override fun parseArgs(uri: Uri) = DeepLinkArgs()
        .setActionType(StoDeepLinkActionType.MyRatingProfile)
        .setIsRequiredLogin(true)
        .setMyReviewTab(
            // E.g. app/myreview/{tabName}
            // - tabName: `recent` or `done`; anything else selects badges.
            when (uri.lastPathSegment) {
                "recent" -> ECConstants.ECMyReviewTab.RECENT
                "done" -> ECConstants.ECMyReviewTab.DONE
                else -> ECConstants.ECMyReviewTab.BADGES
            }
        )
}
