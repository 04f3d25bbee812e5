/*
 * Carries one badge's icon URL and is parcelable so it can be passed in Android Bundles.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSBizConnectBadge(
    val iconUrl: String? = null
): Parcelable
