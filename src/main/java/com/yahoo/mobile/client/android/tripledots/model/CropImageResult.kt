/*
 * Models the outcome of a crop: the cropped image's Uri, a cancellation carrying nothing, or the
 * Throwable raised.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.net.Uri

sealed class CropImageResult {
    data class Success(val uri: Uri) : CropImageResult()
    object Cancel : CropImageResult()
    data class Error(val e: Throwable) : CropImageResult()
}
