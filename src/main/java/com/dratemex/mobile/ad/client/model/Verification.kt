package com.dratemex.mobile.ad.client.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * @property refId Verification Reference id.
 * @property resources List of verification resources [Resource].
 */
@Parcelize
data class Verification(val refId: String = "", val resources: List<Resource> = emptyList()): Parcelable
