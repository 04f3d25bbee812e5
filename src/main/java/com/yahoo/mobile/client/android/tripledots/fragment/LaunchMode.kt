/*
 * Parcelable launch mode enum, so the chosen mode can travel inside a Bundle.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class LaunchMode : Parcelable {
    QuickSearch,
    Search,
}
