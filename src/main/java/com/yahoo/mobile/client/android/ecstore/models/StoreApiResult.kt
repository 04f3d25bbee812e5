/*
 * Unwraps a store API envelope whose inner response may sit under "result" or under any of several
 * operation-specific keys.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class StoreApiResult<T>(
        @SerializedName("result", alternate = ["body", "addStoreSellerCollection", "removeStoreSellerCollection", "addStoreCart", "addStoreCartV2", "addStoreProductCollection", "removeStoreProductCollection", "addStoreStoreQuestion", "addStoreProductQuestion"])
        @JvmField
        val response: StoreApiResponse<T>? = null)
