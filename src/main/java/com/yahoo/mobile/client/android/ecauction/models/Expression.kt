/*
 * Parcelable pair of a nullable category id list and a useable string, both null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Expression (
    val categoryIdList: List<String>? = null,
    val useable: String? = null
) : Parcelable
