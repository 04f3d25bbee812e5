/*
 * Wraps a store API payload whose JSON nests the status and result under "Response". isOk tests
 * that status.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName

data class StoreApiResponse<T>(
        @SerializedName("Response")
        @JvmField
        val response: Response<T>?) {

    val isOk: Boolean
        get() = STATUS_OK.equals(response?.status, ignoreCase = true)

    companion object {
        const val STATUS_OK = "ok"
    }


    data class Response<out R>(
            @SerializedName("Status")
            val status: String?,

            @SerializedName("Result")
            val result: R?
    )

}
