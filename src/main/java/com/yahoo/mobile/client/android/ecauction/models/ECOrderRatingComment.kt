package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A rating comment.
 */
@Keep
@Parcelize
data class ECOrderRatingComment(
        var content: String? = null,
        var createTime: Long = 0,
        var creator: String? = null) : Parcelable
