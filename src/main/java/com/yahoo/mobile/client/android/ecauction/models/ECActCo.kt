package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The activity code and co-server names that a notification or link carries for tracking.
 */
@Keep
@Parcelize
data class ECActCo(
    var csn1: String? = null,
    var csn2: String? = null,
    var actc: String? = null
) : Parcelable
