/*
 * Gson envelope whose response is read from the "result" key, or from "addStoreStoreQuestion" when
 * that key is used instead.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class StoreApiResult<out T>(
        @field:SerializedName(value = "result", alternate = ["addStoreStoreQuestion"]) @JvmField
        val response: StoreApiResponse<T>? = null)
