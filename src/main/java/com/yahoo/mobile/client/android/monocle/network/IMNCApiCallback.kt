package com.yahoo.mobile.client.android.monocle.network

/**
 * Callback of a Retrofit call sent with [execute]: the parsed body, or the status code and message
 * of the failure.
 */
interface IMNCApiCallback<in T> {
    fun onSuccess(response: T)

    fun onFailure(statusCode: Int, errorMsg: String)
}
