/*
 * Holds carts, which Gson reads through JsonObjectConverter rather than its default mapping.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter

data class CartsData(
    @JsonAdapter(JsonObjectConverter::class)
    val carts: Carts? = null
)
