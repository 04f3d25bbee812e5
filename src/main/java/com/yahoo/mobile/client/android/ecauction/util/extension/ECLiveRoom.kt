/*
 * Maps a live room to the shared super live room model, using the image URL picked by the crop00
 * rule.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom

fun ECLiveRoom.toECSuperLiveRoom() = ECSuperLiveRoom(
    id,
    host?.id,
    roomUrl,
    images?.getImageUrlByRule("crop00"),
    name
)
