/*
 * Parcelable pair of an item's stock count and sold count, both required integers.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucListingItemQuantity(
    val stock: Int,
    val sold: Int
) : Parcelable
