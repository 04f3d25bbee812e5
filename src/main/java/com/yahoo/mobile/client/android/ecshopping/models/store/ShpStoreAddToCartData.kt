/*
 * Wraps the add-to-cart reply, which Gson reads from the capitalized "Response" key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class ShpStoreAddToCartData(
    @SerializedName("Response")
    val response: ShpStoreAddToCartResponse?
)
