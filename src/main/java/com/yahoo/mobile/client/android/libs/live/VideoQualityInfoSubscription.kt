package com.yahoo.mobile.client.android.libs.live

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

/**
 * Subscribe video quality info when video is playing
 */
internal suspend fun subscribeVideoQualityInfoWhenPlaying() =
    LiveMediaBrowserManager.playbackStateFlow
            .filter { state -> state == 3 }
            .take(1)
            .catch { e -> e.printStackTrace() }
            .collect {
                // take(1) ends collection after the first state equal to 3, so the quality info is
                // fetched once.
                LiveMediaBrowserManager.getVideoQualityInfo()
            }
