/*
 * Reduces the three readiness inputs to one flag that is true only when prepareReady and active
 * are both true.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom

internal class RoomReadyCombiner : suspend (Boolean, ECLiveRoom, Boolean) -> Boolean {

    override suspend operator fun invoke(
        prepareReady: Boolean,
        @Suppress("UNUSED_PARAMETER") room: ECLiveRoom,
        active: Boolean
    ): Boolean {
        // The room is ignored here, yet its first arrival still gates combine. For example, (true,
        // room, false) yields false.
        return prepareReady && active
    }
}
