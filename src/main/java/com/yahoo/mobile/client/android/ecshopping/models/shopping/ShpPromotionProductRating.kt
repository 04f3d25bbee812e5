/*
 * Maps product rating strings in JSON to enum constants through Gson. Some constants accept an
 * alternate spelling, and a few constant names differ from their wire value.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpPromotionProductRating {
    @SerializedName("NONE")
    NONE,

    @SerializedName("NORMAL")
    NORMAL,

    @SerializedName("GENERAL")
    GENERAL,

    /**
     * Gson reads both "PROTECTED" and "PG" into this constant and writes "PROTECTED".
     */
    @SerializedName(value = "PROTECTED", alternate = ["PG"])
    PROTECTED,

    /**
     * The JSON value for this constant is "PG12". The bare string "PG" goes to PROTECTED instead.
     */
    @SerializedName("PG12")
    PG,

    @SerializedName("PG15")
    PG15,

    @SerializedName(value = "RESTRICT", alternate = ["RESTRICTED"])
    RESTRICTED,

    @SerializedName("GAME_GENERAL")
    GAME_GENERAL,

    @SerializedName("GAME_PROTECTED")
    GAME_PROTECTED,

    @SerializedName("GAME_PG12")
    GAME_PG12,

    @SerializedName("GAME_PG15")
    GAME_PG15,

    @SerializedName(value = "GAME_RESTRICT", alternate = ["GAME_RESTRICTED"])
    GAME_RESTRICT,

    @SerializedName("ADULT")
    ADULT
}
