/*
 * Parcelable model of a sticker set: a subject, cache timing data and suites that each pair a menu
 * image URL with their stickers.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StickerSet(
    val cache: Cache,
    val subject: String,
    val stickerSuites: List<StickerSuites>
) : Parcelable {
    /**
     * Both fields default to null, so a cache entry may carry no timestamp or duration.
     */
    @Parcelize
    data class Cache(
        val createdTs: String? = null,
        val durationMs: Long? = null
    ) : Parcelable

    @Parcelize
    data class StickerSuites(
        val id: String? = null,
        val menuImageUrl: String,
        val stickers: List<Sticker>
    ) : Parcelable

}
