/*
 * Wraps a generic API reply whose "Response" object carries a "Status" and a typed "Result"; isOk
 * compares that status to "ok", ignoring case.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
data class ShpStoreApiResponse<out T>(
    @SerializedName("Response")
    val response: Response<T>?
) {
    @StabilityInferred(parameters = 1)
    data class Response<out T>(
        @SerializedName("Status")
        val status: String?,
        @SerializedName("Result")
        val result: T?
    )
    companion object {
        const val STATUS_OK = "ok"
    }
    fun isOk(): Boolean {
        // A null response or status gives false.
        return STATUS_OK.equals(response?.status, true)
    }
}
