/*
 * Parcelable permanent menu setup whose no-argument instance has the default style, no items and
 * auto-expand on.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSPermanentMenuConfig(
    val menuStyle: TDSPermanentMenuStyle = TDSPermanentMenuStyle(),
    val menuItemList: List<TDSPermanentMenuItem> = emptyList(),
    val autoExpand: Boolean = true
) : Parcelable
