/*
 * Matches app-scheme links on host topiclisting and opens a topic list named by the last path
 * segment.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.pattern

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkPattern
import com.yahoo.mobile.client.android.ecstore.util.isAppScheme
import com.yahoo.mobile.client.android.ecstore.util.isHost

class StoTopicListingPattern : StoDeepLinkPattern {

    override fun isMatched(uri: Uri): Boolean {
        // Only empty segments are rejected. A blank one, such as a single encoded space, passes
        // here and becomes an empty name after trimming in parseArgs.
        return uri.isAppScheme() && uri.isHost("topiclisting") &&
            uri.lastPathSegment?.isNotEmpty() ?: false
    }

    override fun parseArgs(uri: Uri): DeepLinkArgs {
        val topicName = uri.lastPathSegment?.trim() ?: ""
        return DeepLinkArgs()
            .setActionType(StoDeepLinkActionType.TopicList)
            .setGroupName(topicName)
    }
}
