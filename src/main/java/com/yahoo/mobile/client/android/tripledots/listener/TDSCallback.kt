package com.yahoo.mobile.client.android.tripledots.listener

import androidx.annotation.Keep

/**
 * A simple generic callback to indicate [onSuccess] or [onFailure] of the calling function
 */
@Keep
interface TDSCallback<T> {

    fun onSuccess(response: T)

    fun onFailure(throwable: Throwable)
}
