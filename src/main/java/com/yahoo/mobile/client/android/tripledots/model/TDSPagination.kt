/*
 * Parcelable paging state whose offset and total may both be absent.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSPagination(
    val nextOffset: Int?,
    val resultsTotal: Int?
): Parcelable
