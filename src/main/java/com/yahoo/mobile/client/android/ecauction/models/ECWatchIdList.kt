/*
 * Total and listing ids are stored separately, so total is not computed from the list size; both
 * default to empty.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECWatchIdList(
    val total: Int = 0,
    val listingId: List<String> = emptyList()
)
