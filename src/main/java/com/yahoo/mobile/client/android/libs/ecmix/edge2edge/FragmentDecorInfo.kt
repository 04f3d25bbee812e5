/*
 * Parcelable flags telling which activity bars and system bars a fragment should fit; every flag
 * defaults to false.
 */
package com.yahoo.mobile.client.android.libs.ecmix.edge2edge

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FragmentDecorInfo(
  val fitActionBar: Boolean = false,
  val fitTabBar: Boolean = false,
  val fitTopSystemBar: Boolean = false,
  val fitBottomSystemBar: Boolean = false,
) : Parcelable
