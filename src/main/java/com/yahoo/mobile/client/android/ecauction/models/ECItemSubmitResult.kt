/*
 * Parcelable result of submitting an item, holding an ID, a total fee and any errors, all
 * nullable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECItemSubmitResult(
    val id: String? = null,
    val totalFee: Int? = null,
    val errors: List<ECError>? = emptyList()
) : Parcelable
