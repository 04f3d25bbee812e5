/*
 * Parcelable holder of a break item's mutable runtime state: the ad, view-beacon flag, reference
 * id and latency timings, defaulting to null or false so it can start empty.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcelable

import com.dratemex.mobile.ad.client.model.AdV1

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RuntimeSapiBreakItemData(
    override var ad: AdV1? = null,
    override var isAdViewBeaconFired: Boolean = false,
    override var refId: String? = null,
    override var adInitializationLatencyMs: Long? = null,
    override var adResolutionLatencyMs: Long? = null,
    override var networkLatencyMs: Long? = null,
    override var responseParseTimeMs: Long? = null
) : RuntimeSapiBreakItemDataI, Parcelable
