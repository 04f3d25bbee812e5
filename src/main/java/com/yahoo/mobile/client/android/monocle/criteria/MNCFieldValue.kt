package com.yahoo.mobile.client.android.monocle.criteria

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

// A string value stored together with the option it was set with
@Parcelize
internal data class MNCFieldValue(
    val value: String,
    val option: MNCSetOption,
) : Parcelable
