/*
 * Wraps one optional ecid string, left null when absent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Suppress("ArrayInDataClass")
@Keep
data class ECAccountEcid (
    val ecid: String? = null
)
