/*
 * Lists the kinds of marketing content, and Gson maps each one to the JSON string equal to its
 * name.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum MarketingContentType {
    @SerializedName("BIG_SALE")
    BIG_SALE,

    @SerializedName("LIMITED_TIME_SALE")
    LIMITED_TIME_SALE,

    @SerializedName("REGULAR_SALE")
    REGULAR_SALE,

    @SerializedName("VIDEO_HIGHLIGHT")
    VIDEO_HIGHLIGHT
}
