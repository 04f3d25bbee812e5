package com.yahoo.mobile.client.android.libs.feedback.utils

import android.graphics.Bitmap

/**
 * Receives the result of saving a bitmap: onSuccess with the bitmap, or onError with a code and a
 * message.
 */
interface OnSaveBitmapListener {

    companion object {
        /**
         * Error code reported when the background is null.
         */
        const val ERROR_CODE_BACKGROUND_IS_NULL = 1
    }

    /**
     * Called with the resulting bitmap.
     */
    fun onSuccess(bitmap: Bitmap)

    /**
     * Called when the bitmap could not be saved.
     */
    fun onError(errorCode: Int, errorMsg: String)
}
