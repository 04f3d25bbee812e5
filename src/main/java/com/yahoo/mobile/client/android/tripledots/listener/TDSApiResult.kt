/*
 * Holds an API outcome as a response or a throwable, for exhaustive when branching.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import androidx.annotation.Keep

@Keep
sealed class TDSApiResult<out T> {
    data class Success<out T>(val response: T) : TDSApiResult<T>()
    data class Failure<out T>(val throwable: Throwable) : TDSApiResult<T>()
}
