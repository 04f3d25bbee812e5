/*
 * Holds a mutable, parcelable rating record: integer type and user mode, hidden and replied flags,
 * and comments, all nullable and defaulting to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderRating(
    var type: Int? = null,
    var userMode: Int? = null,
    var isHidden: Boolean? = null,
    var isReplied: Boolean? = null,
    var comments: List<ECOrderRatingComment>? = null
) : Parcelable
