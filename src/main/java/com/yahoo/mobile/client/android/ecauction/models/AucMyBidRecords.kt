/*
 * One page of bid-record listing items with a total result count and a nullable next offset; the
 * item list may also be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucMyBidRecords(
    val resultsTotal: Int,
    val nextOffset: Int?,
    val items: List<AucListingItem>?,
) : Parcelable
