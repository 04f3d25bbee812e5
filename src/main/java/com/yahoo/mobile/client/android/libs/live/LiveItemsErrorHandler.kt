/*
 * Handles a failure in the live-item flow by printing its stack trace; nothing is emitted
 * downstream.
 */
package com.yahoo.mobile.client.android.libs.live

import android.support.v4.media.MediaBrowserCompat.MediaItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<MediaItem>.liveItemsErrorHandler(error: Throwable) {
    error.printStackTrace()
}
