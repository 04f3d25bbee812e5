/*
 * One typed price entry inside ECPriceTag, read by Gson; both amounts are nullable Ints and may be
 * absent independently.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ECPriceTagInfos (
    @SerializedName("originalPrice" ) val originalPrice : Int?    = null,
    @SerializedName("price"         ) val price         : Int?    = null,
    @SerializedName("priceTagType"  ) val priceTagType  : String? = null
) : Parcelable
