/*
 * Extension checks of a MediaItem against the picker's video duration and size limits, where
 * isInVideoThreshold requires both.
 */
@file:JvmName("MediaUtilsKt")

package com.yahoo.mobile.client.android.ecsuper.mediapicker.utils

import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaPickerSettings
import java.util.concurrent.TimeUnit

fun MediaItem.isInVideoMaxDuration(settings: MediaPickerSettings): Boolean {
    // Truncates to whole seconds, so 30,999 ms counts as 30 and passes a 30-second limit.
    val durationInSecond = TimeUnit.MILLISECONDS.toSeconds(this.duration)
    return durationInSecond <= settings.maxVideoDuration
}

fun MediaItem.isInVideoMaxSize(settings: MediaPickerSettings): Boolean {
    return this.size <= settings.maxVideoUploadSize
}

fun MediaItem.isInVideoThreshold(settings: MediaPickerSettings): Boolean {
    return isInVideoMaxDuration(settings) && isInVideoMaxSize(settings)
}
