/*
 * Promotion kinds, each mapped by Gson from a JSON string identical to its constant name.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpPromotionType {
    @SerializedName("CP")
    CP,
    @SerializedName("PP")
    PP,
    @SerializedName("PRODUCT_DISCOUNT")
    PRODUCT_DISCOUNT
}
