/*
 * Parcelable model of a store tab: a name, an optional icon URL, a store id and name, and image
 * URLs.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StoIconTab(
    val tabName: String,
    val tabIconUrl: String?,
    val storeId: String,
    val storeName: String = "",
    val imageUrls: List<String> = emptyList()
): Parcelable
