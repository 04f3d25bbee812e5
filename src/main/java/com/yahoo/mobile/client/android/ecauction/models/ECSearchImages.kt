/*
 * Wraps a nullable list of search images so the whole set can be parcelled as one object.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Keep
@Parcelize
data class ECSearchImages(
    val image: List<ECSearchImage>? = null
) : Parcelable
