/*
 * Builds the screen-view payload for one live room. invoke() passes a new Bundle, the caller's
 * screen name and page type, the "live" section, the room host's id and the room id to
 * aucScreenView, then returns its result.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

/**
 * A Firebase Tracker views event constructor.
 */
internal class AucFirebaseTrackerLogScreenLiveRoom(
        private val liveRoom: ECLiveRoom,
        private val screenName: AucScreenName,
        private val pageType: String
) : () -> Bundle? {

    override fun invoke(): Bundle? {

        val buffer = Bundle()

        // ecid is null whenever the room has no host. The caller chooses the screen name and
        // pgsubsec, so one class covers several live-room pages.
        return aucScreenView(buffer,
                screenName,
                pgsec = "live",
                pgsubsec = pageType,
                categoryId1 = null,
                categoryId2 = null,
                categoryId3 = null,
                categoryId4 = null,
                categoryId5 = null,
                categoryId6 = null,
                tab = null,
                ecid = liveRoom.host?.id,
                liveRoomId = liveRoom.id)
    }
}
