/*
 * Parcelable settings for the permanent menu: its toggle icon style, its item list and an
 * autoExpand flag that defaults to true.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PermanentMenuConfig(
    val menuStyle: PermanentMenuStyle = PermanentMenuStyle(),
    val menuItemList: List<TDSPermanentMenuItem> = listOf(),
    val autoExpand: Boolean = true,
) : Parcelable
