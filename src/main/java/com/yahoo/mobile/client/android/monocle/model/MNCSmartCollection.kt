/*
 * Parcelable wrapper holding a smart collection's list of theme sets.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCSmartCollection(
    val themeSets: List<MNCSmartCollectionThemeSet>,
) : Parcelable
