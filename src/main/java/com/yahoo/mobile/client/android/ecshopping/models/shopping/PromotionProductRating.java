/*
 * Content ratings as Gson decodes them; some constant names differ from their JSON strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.annotations.SerializedName;

public enum PromotionProductRating {
    @SerializedName("NONE")
    NONE,
    @SerializedName("NORMAL")
    NORMAL,
    @SerializedName("GENERAL")
    GENERAL,
    /**
     * The JSON value "PG" decodes to PROTECTED, while the PG constant comes from "PG12".
     */
    @SerializedName(value = "PROTECTED", alternate = "PG")
    PROTECTED,
    @SerializedName("PG12")
    PG,
    @SerializedName("PG15")
    PG15,
    /**
     * Accepts both "RESTRICT" and "RESTRICTED"; GAME_RESTRICT does the same for its pair.
     */
    @SerializedName(value = "RESTRICT", alternate = "RESTRICTED")
    RESTRICTED,
    @SerializedName("GAME_GENERAL")
    GAME_GENERAL,
    @SerializedName("GAME_PROTECTED")
    GAME_PROTECTED,
    @SerializedName("GAME_PG12")
    GAME_PG12,
    @SerializedName("GAME_PG15")
    GAME_PG15,
    @SerializedName(value = "GAME_RESTRICT", alternate = "GAME_RESTRICTED")
    GAME_RESTRICT,
    @SerializedName("ADULT")
    ADULT,
}
