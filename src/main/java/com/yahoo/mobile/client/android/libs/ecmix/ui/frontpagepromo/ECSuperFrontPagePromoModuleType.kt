/*
 * Lists the six promo module kinds; Gson reads each JSON string, such as "D1", into the constant
 * of the same name.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

import com.google.gson.annotations.SerializedName

enum class ECSuperFrontPagePromoModuleType {
    @SerializedName("A") A,
    @SerializedName("B") B,
    @SerializedName("C") C,
    @SerializedName("D1") D1,
    @SerializedName("D2") D2,
    @SerializedName("D3") D3,
}
