/*
 * Parcelable timing holder; latencyMs stays -1 until a network callback sets it.
 */
package com.dratemex.mobile.ad.client.network.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class NetworkStats(var latencyMs: Long = -1L): Parcelable
