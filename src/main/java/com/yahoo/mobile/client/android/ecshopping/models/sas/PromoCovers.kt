/*
 * Holds the promo covers read from the shoppingPromoCover JSON key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Data class to deserialize response JSON.
 */
data class PromoCovers(
        @SerializedName("shoppingPromoCover") val promoCovers: List<PromoCover>) {
    companion object {
        /**
         * Shared instance with an empty list, exposed to Java as a static field.
         */
        @JvmField val NOT_FOUND = PromoCovers(listOf())
    }
}
