package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat

import kotlinx.coroutines.flow.FlowCollector

// Errors from the VOD list are swallowed.
internal suspend fun FlowCollector<List<MediaBrowserCompat.MediaItem>>.handleVodListError(throwable: Throwable) {
    // The throwable is only turned into a string. Nothing is emitted, so collectors get no list.
    throwable.toString()
}
