/*
 * Wraps a single nullable string as an immutable Parcelable value.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOption(
    val item: String? = null
) : Parcelable
