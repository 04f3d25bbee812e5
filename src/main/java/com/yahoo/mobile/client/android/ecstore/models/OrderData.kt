/*
 * Maps the JSON "getStoreOrder" key onto an optional order for Gson.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class OrderData(
    @SerializedName("getStoreOrder") val order: Order? = null
)
