/*
 * Describes a category by id, name and level, and is parcelable for passing between Android
 * components.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSBizConnectCategory(
    val id: String? = null,
    val name: String? = null,
    val level: Int? = null
): Parcelable
