/*
 * Parcelable wrapper for a list of free ad tables, empty when none are given.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import proguard.annotation.Keep

/**
 * Parcelize generates the code that writes this list to and reads it from a Parcel.
 */
@Parcelize
@Keep
data class FreeAdvertisementTables(
    val freeAdTables: List<FreeAdvertisementTable> = listOf()
) : Parcelable
