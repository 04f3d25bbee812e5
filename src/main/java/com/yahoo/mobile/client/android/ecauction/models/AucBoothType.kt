/*
 * Lists booth types; Gson maps each listed JSON string, such as badException, to its constant, and
 * reads any other string as null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class AucBoothType {
    @SerializedName("normal")
    Normal,

    @SerializedName("official")
    Official,

    @SerializedName("vip")
    Vip,

    @SerializedName("bad")
    Bad,

    @SerializedName("badException")
    BadException
}
