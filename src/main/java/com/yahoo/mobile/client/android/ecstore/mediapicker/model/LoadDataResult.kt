package com.yahoo.mobile.client.android.ecstore.mediapicker.model

/**
 * The state of a load: in progress, a success with its value, or an error with its cause.
 */
sealed class LoadDataResult<out T> {
    /**
     * Typed as Nothing, Loading and Error fit any LoadDataResult<T> through the out variance.
     */
    object Loading : LoadDataResult<Nothing>()
    data class Success<out T>(val value: T) : LoadDataResult<T>()
    data class Error(val error: Throwable) : LoadDataResult<Nothing>()
}
