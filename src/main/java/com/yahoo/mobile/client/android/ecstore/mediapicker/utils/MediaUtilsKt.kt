/*
 * Extension predicates that check whether a media item's duration and size fit the limits in the
 * picker settings.
 */
@file:JvmName("MediaUtilsKt")

package com.yahoo.mobile.client.android.ecstore.mediapicker.utils

import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.ecstore.mediapicker.model.MediaPickerSettings

import java.util.concurrent.TimeUnit

/**
 * Milliseconds are truncated to whole seconds, so 30999 ms counts as 30 s and passes a 30-second
 * limit.
 */
internal fun MediaItem.isInVideoMaxDuration(settings: MediaPickerSettings): Boolean =
    TimeUnit.MILLISECONDS.toSeconds(duration) <= settings.maxVideoDuration


internal fun MediaItem.isInVideoMaxSize(settings: MediaPickerSettings): Boolean =
    size <= settings.maxVideoUploadSize

/**
 * Both the duration and the size limits must hold.
 */
internal fun MediaItem.isInVideoThreshold(settings: MediaPickerSettings): Boolean =
    isInVideoMaxDuration(settings) && isInVideoMaxSize(settings)
