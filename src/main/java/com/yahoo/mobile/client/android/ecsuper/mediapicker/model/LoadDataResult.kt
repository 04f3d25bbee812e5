/*
 * Holds the state of a load: in progress, finished with a value, or failed with its cause.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.model

sealed class LoadDataResult<out T> {
    object Loading : LoadDataResult<Nothing>()
    data class Success<T>(val value: T) : LoadDataResult<T>()
    data class Error(val error: Throwable) : LoadDataResult<Nothing>()
}
