/*
 * Delivery date kinds, which Gson handles as the strings "0" to "4". getDeliveryDateType matches
 * an integer against ordinals, so reordering the entries changes its results; null or unmatched
 * values such as 9 give NORMAL.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class DeliveryDateType {
    @SerializedName("0")
    NORMAL,

    @SerializedName("1")
    PREORDER,

    @SerializedName("2")
    CUSTOMMADE,

    @SerializedName("3")
    SELFBOOK,

    @SerializedName("4")
    ACTUALFAST;

    companion object {
        fun getDeliveryDateType(integer: Int?): DeliveryDateType {
            if (null == integer) return NORMAL
            values().forEach {
                if (it.ordinal == integer) return it
            }
            return NORMAL
        }
    }
}
