/*
 * Holds a nullable URL, amount and ECType; Parcelize generates the Parcelable code for passing it
 * in a Bundle.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECWlpDataTransaction(
    val url: String? = null,
    val amount: Int? = null,
    val type: ECType? = null
) : Parcelable
