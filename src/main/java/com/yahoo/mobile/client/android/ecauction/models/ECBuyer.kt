package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The buyer of an order, a bargain or a question: ecid, nickname, avatar and rating.
 */
@Keep
@Parcelize
data class ECBuyer(
    var id: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var rating: Int? = null
) : Parcelable
