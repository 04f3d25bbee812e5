/*
 * Lists product content ratings by integer code, and each constant's SerializedName is its code as
 * a string, so JSON "7" becomes GAME_PG15. getProductRating converts an int by scanning values()
 * in declaration order. A code that is not listed, such as 13, returns NORMAL rather than NONE,
 * while -1 returns NONE.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmStatic

enum class ProductRating(private val value: Int) {
    @SerializedName("-1")
    NONE(-1),
    @SerializedName("0")
    NORMAL(0),
    @SerializedName("1")
    GENERAL(1),
    @SerializedName("2")
    PROTECTED(2),
    @SerializedName("3")
    PG(3),
    @SerializedName("4")
    RESTRICTED(4),
    @SerializedName("5")
    GAME_GENERAL(5),
    @SerializedName("6")
    GAME_PG12(6),
    @SerializedName("7")
    GAME_PG15(7),
    @SerializedName("8")
    GAME_RESTRICT(8),
    @SerializedName("9")
    ADULT(9),
    @SerializedName("10")
    HOME_FURNISHING(10),
    @SerializedName("11")
    PG15(11),
    @SerializedName("12")
    GAME_PROTECTED(12);

    fun getValue(): Int {
        return value
    }

    companion object {
        @JvmStatic
        fun getProductRating(value: Int): ProductRating {
            ProductRating.values().forEach {
                if (it.getValue() == value) {
                    return it
                }
            }
            return ProductRating.NORMAL
        }
    }
}
