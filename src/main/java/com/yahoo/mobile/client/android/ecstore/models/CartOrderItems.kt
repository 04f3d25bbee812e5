/*
 * Wraps order items that Gson reads from the JSON field Result.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class CartOrderItems(
    @SerializedName("Result")
    val items: List<CartOrderItem>? = null
)
