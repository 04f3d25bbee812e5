/*
 * Gson-mapped, Parcelable price tag for one product: nullable identifying strings plus a list of
 * ECPriceTagInfos entries, each holding a price pair and its type.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ECPriceTag(
        @SerializedName("productId" ) val productId : String?                 = null,
        @SerializedName("userTag"   ) val userTag   : String?                 = null,
        @SerializedName("property"  ) val property  : String?                 = null,
        @SerializedName("model"     ) val model     : String?                 = null,
        @SerializedName("source"    ) val source    : String?                 = null,
        @SerializedName("title"     ) val title     : String?                 = null,
        @SerializedName("priceTagInfos") val priceTagInfos : List<ECPriceTagInfos> = emptyList(),
) : Parcelable
