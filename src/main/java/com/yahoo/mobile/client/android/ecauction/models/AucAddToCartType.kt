/*
 * Cart types; Gson serializes each one as the same string it holds in value.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.SerializedName
import proguard.annotation.Keep

@Keep
enum class AucAddToCartType(val value: String) {
    @SerializedName("normal")
    Normal("normal"),
    @SerializedName("nextBuy")
    NextBuy("nextBuy")
}
