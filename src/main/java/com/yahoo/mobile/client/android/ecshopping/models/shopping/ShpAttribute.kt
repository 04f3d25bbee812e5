/*
 * Attribute values read by Gson, where each serialized name equals its constant's name.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

enum class ShpAttribute {

    @SerializedName("NC18")
    NC18,

    @SerializedName("HIDDEN")
    HIDDEN,

    @SerializedName("CART_GROUPING")
    CART_GROUPING,
}
