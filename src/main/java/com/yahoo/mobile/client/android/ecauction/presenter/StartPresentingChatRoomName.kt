/*
 * Returns the room's partner chat room name, or an empty string when the partner properties or the
 * name are null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import io.privobex.android.sdk.authentication.identity.Identity

internal fun startPresentingChatRoomName(
    identity: Identity,
    room: ECLiveRoom
): String = room.partnerProperties?.chatRoomName ?: ""
