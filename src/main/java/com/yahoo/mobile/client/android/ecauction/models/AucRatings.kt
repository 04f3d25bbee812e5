/*
 * Gson-mapped list of AucRating entries with total and next-offset counts, all nullable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
class AucRatings(
    val ratings: List<AucRating>? = null,
    val resultsTotal: Int? = null,
    val nextOffset: Int? = null
)
