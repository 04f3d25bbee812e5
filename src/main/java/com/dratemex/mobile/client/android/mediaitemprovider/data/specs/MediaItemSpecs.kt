/*
 * Bundles media item specs as one Parcelable and converts them to media items, keeping list order
 * and count.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.specs

import android.os.Parcelable

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MediaItemSpecs (val specs: List<MediaItemSpec>): Parcelable {
    fun toMediaItems(): List<MediaItem<*, *, *, *, *, *>> = specs.map { it.toMediaItem() }
}
