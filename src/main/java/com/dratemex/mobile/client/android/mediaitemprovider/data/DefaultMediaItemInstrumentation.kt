/*
 * Parcelable default instrumentation whose only data is an optional video request type, null
 * unless given.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DefaultMediaItemInstrumentation(override val videoReqType: String? = null) : MediaItemInstrumentation, Parcelable
