/*
 * Describes a promotion on an order listing with nullable string fields; @Parcelize generates its
 * Parcelable implementation.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderListingPromotion(
    var id:String?=null,
    var type:String?=null,
    var title:String?=null,
    var priceOff:String?=null
):Parcelable{}
