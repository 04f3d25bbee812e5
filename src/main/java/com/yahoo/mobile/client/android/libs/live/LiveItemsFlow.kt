package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun liveItemsFlow(
    client: PrivobexBrowseClient,
    liveId: String
): Flow<MediaItem> {
    return flow {
        // A null item ends the flow with no emission, so at most one item is emitted.
        val item = client.getItem(liveId) ?: return@flow
    
        emit(item)
    }
}
