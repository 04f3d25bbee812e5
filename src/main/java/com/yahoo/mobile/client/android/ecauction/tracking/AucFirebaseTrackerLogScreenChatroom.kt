/*
 * Builds the screen-view payload for a messaging chatroom. invoke() passes a new Bundle, the
 * IMChatroom screen name and the "im"/"chatroom" section labels to aucScreenView, then returns its
 * result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * A Firebase Tracker views event constructor.
 */
internal object AucFirebaseTrackerLogScreenChatroom : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // No room or seller id is sent, so every chatroom reports the same event.
        return aucScreenView(buffer,
                AucScreenName.IMChatroom,
                pgsec = "im",
                pgsubsec = "chatroom",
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
