/*
 * Gson reads the JSON key Result into an optional ItemPageProduct.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class ItemPageProductData(
    @SerializedName("Result")
    @JvmField val result: ItemPageProduct? = null
)
