/*
 * Carries a parcelable page of seller listing items with a total and next offset; each field is
 * nullable and defaults to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucSellerListings(
    val resultsTotal: Int? = null,
    val nextOffset: Int? = null,
    val items: List<AucSellerListingItem>? = null
) : Parcelable
