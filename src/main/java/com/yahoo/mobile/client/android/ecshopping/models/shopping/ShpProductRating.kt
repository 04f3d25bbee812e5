package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

/**
 * Represents the product rating set by seller.
 *
 * @param value set by backend while querying product details.
 */
enum class ShpProductRating(val value: Int) {
    /**
     * Gson matches these names, so JSON "3" and 3 both give PG. A value not listed deserialises to
     * null.
     */
    @SerializedName(value = "-1")
    NONE(-1),

    @SerializedName(value = "0")
    NORMAL(0), // 無分級

    @SerializedName(value = "1")
    GENERAL(1), // 普通級

    @SerializedName(value = "2")
    PROTECTED(2), // 保護級

    @SerializedName(value = "3")
    PG(3), // 輔12級

    @SerializedName(value = "4")
    RESTRICTED(4), // 限制級

    @SerializedName(value = "5")
    GAME_GENERAL(5), // 遊戲普遍級

    @SerializedName(value = "6")
    GAME_PG12(6), // 遊戲輔12級

    @SerializedName(value = "7")
    GAME_PG15(7), // 遊戲輔 15 級

    @SerializedName(value = "8")
    GAME_RESTRICT(8), // 遊戲限制級

    @SerializedName(value = "9")
    ADULT(9), // 遊戲輔18級

    @SerializedName(value = "10")
    HOME_FURNISHING(10), // 居家

    @SerializedName(value = "11")
    PG15(11), // 輔15級

    @SerializedName(value = "12")
    GAME_PROTECTED(12); // 遊戲保護級

    companion object {
        fun getProductRating(value: Int): ShpProductRating {
            // An unknown value falls back to NORMAL, not NONE. For example, -1 gives NONE but 13
            // gives NORMAL.
            return entries.find { it.value == value } ?: NORMAL
        }
    }
}
