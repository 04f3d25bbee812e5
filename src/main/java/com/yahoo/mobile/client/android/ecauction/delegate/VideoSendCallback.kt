/*
 * Handles the result of a video send. Success does nothing, while a failure shows an attention
 * toast carrying the request exception's telemetry message.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.net.Uri

import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback

class VideoSendCallback : TDSCallback<Uri> {
    override fun onSuccess(response: Uri) {
    }

    override fun onFailure(throwable: Throwable) {
        // Only a TDSRequestException with a non-null telemetry message produces a toast. Any other
        // throwable, or a null message, is dropped without feedback.
        val errorMessage = (throwable as? TDSRequestException)?.telemetryParams?.message
        if (errorMessage != null) {
            errorMessage.showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }
    }
}
