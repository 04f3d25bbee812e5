/*
 * Lists the marketing content kinds; Gson maps each JSON string to the constant of the same name
 * through SerializedName.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

import com.google.gson.annotations.SerializedName

enum class ECSuperMarketingContentType {
    @SerializedName("BIG_SALE")
    BIG_SALE,

    @SerializedName("LIMITED_TIME_SALE")
    LIMITED_TIME_SALE,

    @SerializedName("REGULAR_SALE")
    REGULAR_SALE,

    @SerializedName("VIDEO_HIGHLIGHT")
    VIDEO_HIGHLIGHT,

    @SerializedName("LOWEST_PRICE")
    LOWEST_PRICE,

    @SerializedName("SAME_PRICE")
    SAME_PRICE
}
