/*
 * Wraps a Gson-parsed store API envelope whose nested Response carries a status string and a typed
 * result, and isOk checks that status.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.SerializedName

data class StoreApiResponse<out T>(@SerializedName("Response") @JvmField val response: Response<T>?) {

    data class Response<out T>(
            @SerializedName("Status") val status: String?,
            @SerializedName("Result") val result: T?
    )

    companion object {
        const val STATUS_OK = "ok"
    }

    fun isOk(): Boolean {
        // The match ignores case, so "OK" also passes, and a null response or status gives false.
        return STATUS_OK.equals(response?.status, ignoreCase = true)
    }
}
