package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

/**
 * Item Page Product Response
 */
data class ShpStoreItemPageProductResponse(
    @SerializedName("Result")
    val result: ShpStoreItemPageProductResult? = null,
)
