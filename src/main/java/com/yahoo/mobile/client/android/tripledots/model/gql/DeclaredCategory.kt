/*
 * Parcelable record of one category's id, count and last update time, each of which may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeclaredCategory(
    val categoryId: String?,
    val count: Int?,
    val lastUpdateTime: Long?
): Parcelable
