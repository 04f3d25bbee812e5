/*
 * Parcelable pair of an optional address and telephone, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class CompanyInfo(
    val address: String? = null,
    val telephone: String? = null
) : Parcelable
