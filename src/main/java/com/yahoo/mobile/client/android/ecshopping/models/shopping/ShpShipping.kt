/*
 * Maps shipping ids to three options with display titles. Gson reads the two-digit ids through the
 * SerializedName values. The lookup functions also accept single-digit aliases, so "1" and "10"
 * both resolve to HOME. Unknown or null ids yield null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

@Deprecated("Use {@link DeliveryType} instead")
enum class ShpShipping(val id: String, val title: String) {
    @SerializedName("10")
    HOME("10", "宅配"),
    @SerializedName("20")
    STORE("20", "超商取貨"),
    @SerializedName("30")
    FAST("30", "快速到貨宅配");

    companion object {
        /**
         * Resolves through the delivery type's id, so a type whose id matches none of the accepted
         * strings gives null.
         */
        fun convertFromDeliveryType(deliveryType: ShpDeliveryType): ShpShipping? {
            return getById(deliveryType.id)
        }

        fun getById(id: String?): ShpShipping? {
            return if (id != null) {
                when (id) {
                    HOME.id,
                    "1" -> HOME
                    STORE.id,
                    "2" -> STORE
                    FAST.id,
                    "3" -> FAST
                    else -> null
                }
            } else {
                null
            }
        }

        /**
         * Repeats getById's alias table but returns the title, so both tables must change together
         * when an option is added.
         */
        fun getTitleById(id: String?): String? {
            return if (id != null) {
                when (id) {
                    HOME.id,
                    "1" -> HOME.title
                    STORE.id,
                    "2" -> STORE.title
                    FAST.id,
                    "3" -> FAST.title
                    else -> null
                }
            } else {
                null
            }
        }
    }
}
