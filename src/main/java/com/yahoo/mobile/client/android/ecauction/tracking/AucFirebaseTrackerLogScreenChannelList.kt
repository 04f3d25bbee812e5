/*
 * Builds the screen-view payload for the messaging channel list. invoke() passes a new Bundle, the
 * IMChatStream screen name and the "im"/"chatstream" section labels to aucScreenView, then returns
 * its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenChannelList : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // The screen is reported as the chat stream, not under a channel-list name.
        return aucScreenView(buffer,
                AucScreenName.IMChatStream,
                pgsec = "im",
                pgsubsec = "chatstream",
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = null,
                ecid = null,
                liveRoomId = null)
    }
}
