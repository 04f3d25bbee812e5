/*
 * Carries an order's invoice fields as nullable strings that default to null; @Parcelize generates
 * the Parcelable code for passing it in bundles.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderInvoice (
    var title:String?=null,
    var zipcode:String?=null,
    var city:String?=null,
    var town:String?=null,
    var address:String?=null,
    var vatNumber:String?=null
): Parcelable {
}
