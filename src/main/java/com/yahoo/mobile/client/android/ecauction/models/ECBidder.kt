package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A bidder of a listing. [nickname] is empty when the API sends none.
 */
@Keep
@Parcelize
data class ECBidder(
    val ecid: String? = null,
    val nickname: String = "",
    val rating: Int? = null
) : Parcelable
