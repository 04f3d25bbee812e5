/*
 * Turns app-scheme links with host "topiclisting" and a non-empty last path segment into
 * topic-list arguments named by that segment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost

class TopicListingPattern : DeepLinkPattern {
    // yecstore://topiclisting/gaming
    override fun isMatched(uri: Uri): Boolean {
        return uri.isAppScheme() && uri.isHost("topiclisting") && !uri.lastPathSegment.isNullOrEmpty()
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        // isMatched rejects only null or empty segments, so a segment with surrounding spaces
        // reaches here and is trimmed; for example, " gaming " becomes "gaming".
        val groupName = uri.lastPathSegment?.trim() ?: ""
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.TopicList)
            .setGroupName(groupName)
    }
}
