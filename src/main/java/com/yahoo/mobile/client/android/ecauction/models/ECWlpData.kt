/*
 * Parcelable record with an optional status code and an optional list of transactions, both
 * defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECWlpData(
    val status: Int? = null,
    val transactions: List<ECWlpDataTransaction>? = null
) : Parcelable
