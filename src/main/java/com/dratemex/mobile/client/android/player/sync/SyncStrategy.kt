/*
 * Lists four strategies, made Parcelable by Parcelize so they can travel in Bundles.
 */
package com.dratemex.mobile.client.android.player.sync

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The synchronization strategy.
 */

@Parcelize
enum class SyncStrategy : Parcelable {
    NONE,
    PLAYBACKRATE,
    SEEK,
    PAUSE
}
