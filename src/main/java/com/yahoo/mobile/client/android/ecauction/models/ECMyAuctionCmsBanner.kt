/*
 * Stores one Parcelable banner record whose text fields default to null, while its two Long time
 * values default to 0.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECMyAuctionCmsBanner(
    var title: String? = null,
    var callToAction: String? = null,
    var link: String? = null,
    var time: Long = 0,
    var publishTime: Long = 0,
    var id: String? = null
) : Parcelable
