package com.yahoo.mobile.client.android.monocle.network.listener

/**
 * Result callback of an API request: exactly one of the two methods is called.
 */
interface ResponseListener<in T> {
    fun onSuccess(result: T)

    fun onFailure(statusCode: Int, msg: String?)
}
