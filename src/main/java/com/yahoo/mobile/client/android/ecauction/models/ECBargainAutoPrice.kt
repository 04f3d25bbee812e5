package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A listing's automatic bargain answer prices, sent as its bargainAutoPrice ("accept" and
 * "reject"); 0 means not set.
 */
@Keep
@Parcelize
data class ECBargainAutoPrice(
    var accept: Int = 0,
    var reject: Int = 0
) : Parcelable
