/*
 * Identifies a seller by two nullable strings, each defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECBidSeller(
        val ecid: String? = null,
        val screenName: String? = null,
)
