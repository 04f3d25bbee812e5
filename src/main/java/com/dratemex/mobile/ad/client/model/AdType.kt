/*
 * Parcelable ad outcome kinds; each SerializedName gives the lowercase string Gson reads and
 * writes for that constant.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class AdType : Parcelable {
    @SerializedName("ad")
    AD,
    @SerializedName("noad")
    NO_AD,
    @SerializedName("noopp")
    NO_OPP,
    @SerializedName("undefined")
    UNDEFINED
}
