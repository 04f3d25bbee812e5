/*
 * Pairs nullable spec and option ids in an immutable data class that Parcelize makes Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECProductCombination(
    val specId: String? = null,
    val optionId: String? = null
) : Parcelable
