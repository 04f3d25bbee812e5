/*
 * Maps shipping codes to three delivery kinds with display titles, accepting two-digit codes and
 * single-digit aliases.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

/**
 * *****************************************************************************************************
 * Shipping Value List
 *
 *
 * Obsolete.
 */
@Deprecated("Use {@link DeliveryType} instead")
enum class Shipping(val id: String, val title: String) {

    /**
     * SerializedName lets Gson map the two-digit code to the constant; the single-digit aliases
     * are only handled by getById and getTitleById.
     */
    @SerializedName("10") HOME("10", "宅配"),
    @SerializedName("20") STORE("20", "超商取貨"),
    @SerializedName("30") FAST("30", "快速到貨宅配");

    companion object {
        @JvmStatic
        fun getById(id: String?): Shipping? {
            if (id != null) {
                // For example, "1" and "10" both give HOME; null or any unknown code, such as
                // "40", falls through to null.
                if (id == HOME.id || id == "1") {
                    return HOME
                } else if (id == STORE.id || id == "2") {
                    return STORE
                } else if (id == FAST.id || id == "3") {
                    return FAST
                }
            }

            return null
        }

        fun getTitleById(id: String?): String? {
            if (id != null) {
                if (id == HOME.id || id == "1") {
                    return HOME.title
                } else if (id == STORE.id || id == "2") {
                    return STORE.title
                } else if (id == FAST.id || id == "3") {
                    return FAST.title
                }
            }

            return null
        }

        /**
         * Yields null when the DeliveryType id matches no code or alias.
         */
        fun convertFromDeliveryType(deliveryType: DeliveryType): Shipping? {
            return getById(deliveryType.id)
        }
    }
}
