/*
 * Carries a nullable id and title pair as a Parcelable, so it can cross Android component
 * boundaries.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECType(
    val id: String? = null,
    val title: String? = null
) : Parcelable
