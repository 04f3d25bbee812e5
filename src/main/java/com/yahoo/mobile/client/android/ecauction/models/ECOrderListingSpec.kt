/*
 * Holds one title-value specification pair for an order listing, both nullable, made Parcelable by
 * @Parcelize.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderListingSpec (
    var title:String?=null,
    var value:String?=null
): Parcelable{}
